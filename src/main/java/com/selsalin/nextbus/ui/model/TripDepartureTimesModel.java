/*
 * Holds the header text for one trip together with that trip's departure times for the UI; both
 * values are set once in the constructor and only read back through getters.
 */
package com.selsalin.nextbus.ui.model;

import com.selsalin.nextbus.data.TripDepartureTimes;

public class TripDepartureTimesModel {
    private String tripHeader;
    private TripDepartureTimes departureTimes;
    public TripDepartureTimesModel(String tripHeader, TripDepartureTimes departureTimes){
        this.tripHeader=tripHeader;
        this.departureTimes =departureTimes;
    }
    public String getTripHeader(){
        return  this.tripHeader;
    }
    public TripDepartureTimes getDepartureTimes(){
        return this.departureTimes;
    }
}
