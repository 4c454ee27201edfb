/*
 * Groups the arrival predictions for one trip under its title, appending each new Prediction in
 * call order to a list that starts empty.
 */
package com.selsalin.nextbus.realtime.nextbus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripPrediction implements Serializable {
	private static final long serialVersionUID = 3006346960122464993L;

	private List<Prediction> predictions = new ArrayList<Prediction>();
	private String tripTitle;
	
	public String getTripTitle() {
		return tripTitle;
	}
	public void setTripTitle(String tripTitle) {
		this.tripTitle = tripTitle;
	}
	/**
	 * Returns the live list, so callers see later additions and their own changes affect this
	 * trip.
	 */
	public List<Prediction> getPredictions() {
		return predictions;
	}
	public void addPrediction(Prediction prediction) {
		predictions.add(prediction);
	}
	public void addPrediction(int seconds, int min) {
		predictions.add(new Prediction(seconds, min));
	}
	public String toString() {
		return "trip=" + tripTitle + ", predictions=" + predictions.toString();
	}

}
