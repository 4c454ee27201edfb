/*
 * Holds one real-time update for a trip: which trip it concerns, when the update was made, and a
 * per-stop table of arrival and departure events keyed by stop id. A parser is expected to fill a
 * TripUpdate through its setters and addStopTimeUpdate, and readers then look up a stop with
 * getStopTime. Each StopTimeUpdate pairs optional arrival and departure StopTimeEvents with a
 * sequence number, stop id and schedule relationship, and each event carries a delay in seconds,
 * an absolute time and an uncertainty value.
 */
package com.selsalin.nextbus.data;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TripUpdate {
	private int delaySec;
	// trip id - direction id
	private Trip trip;

	private Date updateTime;
	/**
	 * Expects whole seconds since the epoch and multiplies by 1000 because Date counts
	 * milliseconds; for example ts 1700 is stored as 1,700,000 ms.
	 */
	public void setUpdateTime(long ts)
	{
		updateTime = new Date(ts * 1000L); // convert to java date
	}
	public Date getUpdateTime()
	{
		return updateTime;
	}

	public Trip       getTrip()
	{
		return trip;
	}

	public void       setTrip(Trip trip)
	{
		this.trip = trip;
	}

	// stop id - arrival/departure info
	private Map<String, StopTimeUpdate> stopTimeUpdateMap = new HashMap<String, TripUpdate.StopTimeUpdate>();
	/**
	 * Keeps one entry per stop id, so adding a second update for the same stop replaces the first.
	 */
	public void addStopTimeUpdate(String stopId, StopTimeUpdate stopUpdate)
	{
		stopTimeUpdateMap.put(stopId, stopUpdate);
	}

	/**
	 * Returns null when no update has been added under that stop id.
	 */
	public StopTimeUpdate getStopTime(String stopId)
	{
		return stopTimeUpdateMap.get(stopId);
	}

	public static class Trip
	{
		private String tripId;
		private String routeId;
		private int directionId;

		public String getTripId() {
			return tripId;
		}

		public void setTripId(String tripId) {
			this.tripId = tripId;
		}

		public String getRouteId() {
			return routeId;
		}

		public void setRouteId(String routeId) {
			this.routeId = routeId;
		}

		public int getDirectionId() {
			return directionId;
		}

		public void setDirectionId(int directionId) {
			this.directionId = directionId;
		}
	}

	public enum ScheduleRelationship
	{
		SCHEDULED,
		SKIPPED,
		NO_DATA,
	}
	
	public static class StopTimeUpdate
	{
		private StopTimeEvent arrival;
		private StopTimeEvent departure;

		private int sequence;
		private String stopId;
		/**
		 * Defaults to SCHEDULED, so an update built with the no-argument constructor counts as
		 * scheduled until setScheduleRelationship is called.
		 */
		private ScheduleRelationship scheduleRelationship = ScheduleRelationship.SCHEDULED;
		
		public StopTimeUpdate()
		{
			
		}
		
		/**
		 * Sets only the departure event; arrival stays null until setArrival is called, so readers
		 * of getArrival must handle null.
		 */
		public StopTimeUpdate(
				StopTimeEvent departure,
				int sequence, 
				String stopId,
				ScheduleRelationship scheduleRelationship
				)
		{
		   this.arrival = null;
		   this.departure = departure;
		   this.sequence = sequence;
		   this.stopId = stopId;
		   
		   this.scheduleRelationship = scheduleRelationship;
		}

		public void setArrival(StopTimeEvent arrival) {
			this.arrival = arrival;
		}

		public void setDeparture(StopTimeEvent departure) {
			this.departure = departure;
		}

		public void setSequence(int sequence) {
			this.sequence = sequence;
		}

		public void setStopId(String stopId) {
			this.stopId = stopId;
		}

		public void setScheduleRelationship(ScheduleRelationship scheduleRelationship) {
			this.scheduleRelationship = scheduleRelationship;
		}
		
		public StopTimeEvent getArrival() {
			return arrival;
		}


		public StopTimeEvent getDeparture() {
			return departure;
		}

		public int getSequence() {
			return sequence;
		}

		public String getStopId() {
			return stopId;
		}

		public ScheduleRelationship getScheduleRelationship() {
			return scheduleRelationship;
		}

	}
	
	public static class StopTimeEvent
	{
		/**
		 * Delay and uncertainty start at 0 and time at null until their setters are called.
		 */
		private int delaySec = 0;
		private Date time;
		private int uncertainty = 0; // how reliable that the data is captured

		public int getDelaySec() {
			return delaySec;
		}

		public void setDelaySec(int delaySec) {
			this.delaySec = delaySec;
		}

		public Date getTime() {
			return time;
		}

		public void setTime(Date time) {
			this.time = time;
		}

		public int getUncertainty() {
			return uncertainty;
		}

		public void setUncertainty(int uncertainty) {
			this.uncertainty = uncertainty;
		}
		
	}


}
