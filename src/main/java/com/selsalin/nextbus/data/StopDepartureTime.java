/*
 * One scheduled departure of a trip at a stop: trip id, service id and a time of day in seconds,
 * with a recorded delay. The constructor clamps inputs above fixed limits. Instances sort by
 * service, then time, then trip, and minute counts are computed against a current Date.
 */
package com.selsalin.nextbus.data;

import java.util.Date;

public class StopDepartureTime implements Comparable<StopDepartureTime> {
	/**
	 * Upper limits used for clamping: 32767 so the service id fits a short, 8388607 for trip ids
	 * and 131071 for seconds.
	 */
	public static int MAX_SERVICE_ID = Short.MAX_VALUE; 
	public static int MAX_TRIP_ID = (int)Math.pow(2, 23) - 1;
	public static int MAX_SECONDS = (int)Math.pow(2, 17) - 1;
	
	private final short _serviceId;
	private final int _tripId;
	private Time _time;
	private int delaySecs = 0;
	
	/**
	 * Only upper bounds are enforced. For example, seconds of 200000 become 131071, while negative
	 * values pass through unchanged.
	 */
	public StopDepartureTime(int tripId, int serviceId, int seconds){
		if (tripId > MAX_TRIP_ID)
			tripId = MAX_TRIP_ID;
		if (serviceId > MAX_SERVICE_ID)
			serviceId = MAX_SERVICE_ID;
		if (seconds > MAX_SECONDS)
			seconds = MAX_SECONDS;

		_tripId = tripId;
		_serviceId = (short)serviceId;
		_time = new Time(seconds);
	}
	
	public static StopDepartureTime create(int tripId, int serviceId, Date time){
		// Uses only the time-of-day part of the Date in the default time zone; the date part is
		// dropped.
		int seconds = time.getMinutes() * 60 + time.getHours()*3600 + time.getSeconds();
		return new StopDepartureTime(tripId, serviceId, seconds);
	}
	
	public int getTripId(){
		return _tripId;
	}
	
	public Time getDepartureTime(){
		return _time;
	}
	
	public short getServiceId(){
		return _serviceId;
	}
	
	public int getDepartureSecond(){
		return _time.getTotalSeconds();
	}
	
	/**
	 * Negative once the departure has passed. Departures stored past 86400 seconds stay ahead of
	 * any now, since now is always below one day.
	 */
	public int getDeparutreInSeconds(Date now){
		int secondOfTime = now.getHours()*3600 + now.getMinutes()*60 + now.getSeconds();
		return _time.getTotalSeconds() - secondOfTime;
	}
	
	/**
	 * Rounds down to whole minutes, but reports 1 for anything under a minute and 0 once passed.
	 * For example, 150 seconds gives 2.
	 */
	public int getDeparutreInMin(Date now){
		int seconds =getDeparutreInSeconds(now);
		if (seconds < 0)
			return 0;
		if (seconds < 60)
			return 1;
		return seconds/60;
	}

	/**
	 * The delay is measured from the time held just before this call, so a second change replaces
	 * the earlier delay rather than adding to it.
	 */
	public void changeTime(Time t){
		delaySecs = t.getTotalSeconds() - _time.getTotalSeconds();
		_time = t;
	}
	
	public int getDelaySecs(){
		return delaySecs;
	}
	
	@Override
	public String toString(){
		return "tripId" + "=" + _tripId + ", service_id" + "=" + _serviceId + ", seconds" + "=" + _time.getTotalSeconds() + ", time" + "=" + _time.toString();
	}
	
	@Override
	public int compareTo(StopDepartureTime other){
		int diff = _serviceId - other._serviceId;
		
		if (diff != 0)
			return diff;
		
		diff = _time.getTotalSeconds() - other._time.getTotalSeconds();
		if (diff != 0)
			return diff;
				
		return _tripId - other._tripId;
	}
	
	
	/**
	 * Equality matches compareTo: same service, same second and same trip.
	 */
	public boolean equals(Object other){
		return (other instanceof StopDepartureTime) && compareTo((StopDepartureTime)other) == 0;
	}
}
