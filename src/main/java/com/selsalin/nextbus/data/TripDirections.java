package com.selsalin.nextbus.data;

import java.util.ArrayList;
import java.util.List;

public class TripDirections {
	private List<Integer> allDirections = new ArrayList<Integer>();
	
	private int current = 0;
	
	public int size(){
		return allDirections.size();
	}
	
	/**
	 * Keeps the caller's list, not a copy; current is not reset here, and getCurrent wraps it to 0
	 * when a shorter list leaves it out of range.
	 */
	public void setAllDirections(List<Integer> allDirections){
		this.allDirections = allDirections;
	}
	
	public void nextDirection(){
		if (allDirections.isEmpty())
			return;
		current++;
		if (current >= allDirections.size())
			current = 0;
	}
	
	/**
	 * Returns 0 when there are no directions, which is not distinguishable from a direction id of
	 * 0.
	 */
	public int getCurrent(){
		if (allDirections.isEmpty())
			return 0;
		if (current < 0 || current >= allDirections.size())
			current = 0;
		return allDirections.get(current);
	}
}
