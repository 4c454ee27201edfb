package com.selsalin.nextbus.data;

import java.util.Date;
import java.util.List;

public class VehicleLocation {
	
	private String id;
	
	private GeoCoordinate location;
	private int secSinceReport = 0;
	private double speed = -1;
	
	private double bearing = 0;
	private Date aimedArrivalTime = null;
	private Date expectedArrivalTime = null;
	
	private String stopPointName; // id of the stop the vehicle was last reported at
	private float distanceFromStop = -1; // -1 no distance, actual distance in meter from the bus stop
	private int numberOfStopsAway = -1; // number of stops away from bus stop
	
	// updated based on the selected stop
	private float distanceFromSelectedStop = -1;
	private int numberOfStopsAwayFromSelectedStop = -1;
	private Time estimatedArrivalTime;
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public GeoCoordinate getLocations()
	{
		return location;
	}
	
	public void setLocations(double latitude, double longtitute)
	{
		this.location = new GeoCoordinate(latitude, longtitute);
	}
	
	public int getSecSinceReport()
	{
		return secSinceReport;
	}
	
	public void setSecSinceReport(int secSinceReport)
	{
		this.secSinceReport = secSinceReport;
	}
	
	/**
	 * A speed of 0 counts as not provided, the same as the -1 default.
	 */
	public boolean isSpeedProvided()
	{
		return this.speed > 0;
	}
	
	public double getSpeed()
	{
		return this.speed;
	}
	
	public void setSpeed(double speed)
	{
		this.speed = speed;
	}
	
	public double getBearing()
	{
		return this.bearing;
	}

	/**
	 * Stays true after any setBearing call, since that always stores 0 up to under 360; only
	 * setNoBearing makes it false.
	 */
	public boolean hasBearing()
	{
		return this.bearing >= 0;
	}
	
	public void setNoBearing()
	{
		this.bearing = -1;
	}
	
	/**
	 * The % keeps the sign of the input, so -90 % 360 is -90 and adding 360 gives 270; 450 gives
	 * 90.
	 */
	public void setBearing(double bearing)
	{
		// normalize north to 0 degree or 360
		bearing = bearing % 360;
		bearing = (bearing < 0) ? (bearing + 360) : bearing;
		
		this.bearing = Math.abs(bearing);
	}

	// round the bearing to the nearest of 8 headings
	public int getRoundedHeading()
	{
		// 8 direction, each direction is 45 degree
		double fullSlice = bearing / 45.0;
		int base = (int) fullSlice;
		double part = fullSlice - base;
		
		if (part < 0.5)
		{
			base = base + 0;
		}
		else {
			base = base + 1;
			//goes to 0 if higher
			if (base >= 8)
			{
				base = 0;
			}
		}

		return (base * 45);
	}
	
	/**
	 * Gives 0 to 7, one index per 45 degree heading.
	 */
	public int getHeadingIconIndex()
	{
		return getRoundedHeading() / 45;
	}
	
	public Date getExpectedArrivalTime() {
		return expectedArrivalTime;
	}

	public void setExpectedArrivalTime(Date expectedArrivalTime) {
		this.expectedArrivalTime = expectedArrivalTime;
	}
	
	public Date getAimedArrivalTime() {
		return aimedArrivalTime;
	}

	public void setAimedArrivalTime(Date aimedArrivalTime) {
		this.aimedArrivalTime = aimedArrivalTime;
	}
	
	public int getDeltaSecondsBetweenExpectedVsAimedArrivalTime()
	{
		if (aimedArrivalTime == null || expectedArrivalTime == null)
		{
			return 0; // no delta, on time!
		}
		
		// Both times are cut to whole seconds before subtracting; a positive delta means expected
		// is later than aimed.
		int delta = (int)(expectedArrivalTime.getTime() / 1000 - aimedArrivalTime.getTime() / 1000);
		// 7200 seconds; any gap this large either way is reported as 0.
		if (Math.abs(delta) >= (2 * 60 * 60)) // 2 hours delay, we can't handle it, make it no delay
		{
			return 0;
		}
		return delta;
	}
	
	public double getDistanceFromStop() {
		return distanceFromStop;
	}

	public void setDistanceFromStop(float distanceFromStop) {
		this.distanceFromStop = distanceFromStop;
	}
	
	public void setDistanceFromStop(double distanceFromStop)
	{
		this.distanceFromStop = (float)distanceFromStop;
	}

	public int getNumberOfStopsAway() {
		return numberOfStopsAway;
	}

	public void setNumberOfStopsAway(int numberOfStopsAway) {
		this.numberOfStopsAway = numberOfStopsAway;
	}

	public String getStopPointName()
	{
		return stopPointName;
	}
	
	public void setStopPointName(String pointName)
	{
		this.stopPointName = pointName;
	}
	
	private void calculateThisVehicleToStop(List<Stop> stops, Stop selectStopPoint)
	{
		GeoCoordinate geo = selectStopPoint.toCoordinate();
		this.distanceFromSelectedStop = (float)geo.distance(this.location);
	}
	
	// correct stop distance calculation add distance to the next stop added from the bus
	public void addDistance(double dist)
	{
		this.distanceFromSelectedStop += dist;
	}
	
	@Deprecated
	public void calcStopInfo(List<Stop> stops, Stop selectStopPoint, RouteDepatureTimes times, Date date)
	{
		String stopPointId = this.getStopPointName();
		// no bus stop info or stop point info
		if (stopPointId == null || stops == null || selectStopPoint == null)
		{
			// just calculate the direct distance to the selected stop
			if (selectStopPoint != null)
				calculateThisVehicleToStop(stops, selectStopPoint);
			
			// get the immediate schedule time
			if (times != null)
				estimatedArrivalTime = times.getImmediateNextScheduledTime(date, 0);
			return;
		}
		
		for(Stop stop: stops)
		{
			if (stop.getStopId().equals(stopPointId))
			{
				StopDistance dist = this.getStopDistance(stop, selectStopPoint, stops);
				
				this.distanceFromSelectedStop = dist.getDistanceInMeter();
				this.numberOfStopsAwayFromSelectedStop = dist.getDistanceStop();
				
				// add distance from the last updated stop point to the current stop point
				if (this.distanceFromStop > 0 && this.distanceFromSelectedStop >= 0)
				{
					this.distanceFromSelectedStop = this.distanceFromSelectedStop + this.distanceFromStop;
				}
				break;
			}
		}
		
		// get a more accurate estimate time
		Date expectedTime = getExpectedArrivalTime();
		// get the delta from the expected vs aimed arrival time
		int deltaSec = getDeltaSecondsBetweenExpectedVsAimedArrivalTime();
		// Stays -1 when no stop in the list matches the reported stop id, so that case takes the
		// multi-stop branch.
		if (this.numberOfStopsAwayFromSelectedStop == 0)
		{
			// vehicle is at the selected stop point, use the expected arrival time
			if (expectedTime != null && this.distanceFromSelectedStop >= 0)
			{
				// calculate the estimate arrival time
				estimatedArrivalTime = new Time(expectedTime);
			}
			else if (times != null) // no expected arrival time
			{
				estimatedArrivalTime = times.getImmediateNextScheduledTime(date, deltaSec);
			}
		}
		else
		{
			// vehicle need to travel multiple stops
			if (times != null)
			{
				estimatedArrivalTime = times.getImmediateNextScheduledTime(date, deltaSec);
			}
			else if (this.expectedArrivalTime != null)
			{
				estimatedArrivalTime = new Time(this.expectedArrivalTime);
			}
		}
	}
	
	public Time getEstimatedArrivalTime() {
		return estimatedArrivalTime;
	}

	public void setEstimatedArrivalTime(Time estimatedArrivalTime) {
		this.estimatedArrivalTime = estimatedArrivalTime;
	}

	public float getDistanceFromSelectedStop()
	{
		return this.distanceFromSelectedStop;
	}
	
	public void setDistance(StopDistance dist)
	{
		this.distanceFromSelectedStop = dist.getDistanceInMeter();
		this.numberOfStopsAwayFromSelectedStop = dist.getDistanceStop();
	}
	
	public int getNumberOfStopsAwayFromSelectedStop()
	{
		return this.numberOfStopsAwayFromSelectedStop;
	}
	
	public boolean isThisVehicleApproachSelectedStop()
	{
		return (this.getDistanceFromSelectedStop() >= 0);
	}
	
    /**
     * Counts stops and sums straight-line metres between consecutive stops in list order, from
     * source up to target. Ids are compared with ==, so they must be primitive or the same object.
     * Gives -1, -1 if source is not in the list, and a running total to the list's end if target
     * never follows source.
     */
    public StopDistance getStopDistance (Stop source, Stop target, List<Stop> stops)
    {
       if (source.getId () == target.getId ())
    	   return new StopDistance(0, 0);
       
       int distanceStop = -1;
       float distanceInMeter = -1;
       
       Stop prevStop = null;
       for (Stop stop : stops)
       {
           if (stop.getId () == source.getId ())
           {
        	   distanceStop = 0;
        	   distanceInMeter = 0;
        	   prevStop = stop;
           }
           else
           { 
              // Stops before source are skipped, as nothing is accumulated until source has been
              // seen.
              if (prevStop != null)
              {
            	  double dist = stop.toCoordinate().distance(prevStop.toCoordinate());
                  distanceInMeter += dist;
                  distanceStop++;
                  prevStop = stop;
              }

              if (stop.getId () == target.getId ())
                  break;
           }
       }

       return new StopDistance(distanceInMeter, distanceStop);
    }
    
	/**
	 * Immutable pair of distance in metres and number of stops.
	 */
	public static class StopDistance
	{
		private final float distanceInMeter;
		private final int distanceStop;
		
		public StopDistance(float distanceInMeter, int distanceStop)
		{
			this.distanceInMeter = distanceInMeter;
			this.distanceStop = distanceStop;
		}
		
		public float getDistanceInMeter()
		{
			return this.distanceInMeter;
		}
		
		public int getDistanceStop()
		{
			return this.distanceStop;
		}
	}
}
