/*
 * Collects the vehicles reported in one refresh, together with the time of that refresh. getBound
 * walks every stored vehicle to build a bounding box around them and the caller's position.
 * getClosestVehicleInfo passes this collection to the handler given at construction, which does
 * the actual selection.
 */
package com.selsalin.nextbus.data;

import android.util.Pair;

import com.selsalin.nextbus.realtime.IVehicleHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VehicleLocations {

	/**
	 * Vehicles stay in insertion order; getLocations returns this same list, so changes made by a
	 * caller show up here.
	 */
	private List<VehicleLocation> locations = new ArrayList<VehicleLocation>();
	private long lastUpdatedTime;
	
	private IVehicleHandler handler;

	public VehicleLocations(IVehicleHandler h)
	{
		this.handler = h;		
	}
	
	public void addLocation(VehicleLocation location)
	{
		this.locations.add(location);
	}
	
	public List<VehicleLocation> getLocations()
	{
		return this.locations;
	}
	
	public long getLastUpdatedTime()
	{
		return this.lastUpdatedTime;
	}
	
	public void setLastUpdatedTime(long time)
	{
		this.lastUpdatedTime = time;
	}
	
	public int size()
	{
		return this.locations.size();
	}
	
	/**
	 * The Integer.MAX_VALUE comparisons leave each bound equal to the current location's value, so
	 * the box starts at currentLoc and widens to cover every vehicle. For example, currentLoc (10,
	 * 20) and one vehicle at (5, 30) give south-west (5, 20) and north-east (10, 30); with no
	 * vehicles both corners equal currentLoc.
	 */
	public Pair<GeoCoordinate,GeoCoordinate> getBound(GeoCoordinate currentLoc)
	{
		int minLatitude = currentLoc.getLatitude() < Integer.MAX_VALUE ? currentLoc.getLatitude () : Integer.MAX_VALUE;
		minLatitude = Math.min (
				currentLoc.getLatitude (),
				minLatitude
				);
		int minLongtitude = Math.min(
				currentLoc.getLongtitude (),
				Integer.MAX_VALUE
				);

		int maxLatitude = Math.max (
				currentLoc.getLatitude (),
				-Integer.MAX_VALUE
				);
		int maxLongtitude = Math.max(
				currentLoc.getLongtitude (),
				-Integer.MAX_VALUE
				);
		
		
		minLongtitude = Math.min (
				currentLoc.getLongtitude (),
				minLongtitude
				);		
		
		// Every stored vehicle needs its location set, because a null coordinate throws
		// NullPointerException here.
		for (VehicleLocation loc:this.locations)
		{
			GeoCoordinate coord = loc.getLocations();
			minLatitude = Math.min (
					coord.getLatitude (),
					minLatitude);
			minLongtitude = Math.min (
					coord.getLongtitude (),
					minLongtitude);
			
			maxLatitude = Math.max (
					coord.getLatitude (),
					maxLatitude);
			
			maxLongtitude = Math.max (
					coord.getLongtitude (),
					maxLongtitude);			
			
		}
		
		GeoCoordinate southWest = new GeoCoordinate(
				minLatitude,
				minLongtitude);
		
		GeoCoordinate northEast = new GeoCoordinate(
				maxLatitude,
				maxLongtitude);
		
		return new Pair<GeoCoordinate, GeoCoordinate>(
				southWest,
				northEast
				);
		
	}
	
	public VehicleLocation getClosestVehicleInfo(
			Date updateTime,
			List<Stop> stops, 
			Stop stopPoint, 
			RouteDepatureTimes times)
	{	
		// With no handler no vehicle can be chosen, so null is returned.
		if (this.handler == null) return null;
		
		return this.handler.getClosestVehicleLocation(this, updateTime, stops, stopPoint, times);
		
	}
}
