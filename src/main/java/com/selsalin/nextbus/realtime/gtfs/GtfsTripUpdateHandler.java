/*
 * From an agency's trip updates grouped by route id, picks the stop-time update each trip has for
 * one stop. It also turns a stop-time update into one predicted time. GtfsTripUpdatesService calls
 * findTripStopTime first, then getTripStopTime on each value it returns.
 */
package com.selsalin.nextbus.realtime.gtfs;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.TripUpdate;
import com.selsalin.nextbus.data.TripUpdate.StopTimeUpdate;
import com.selsalin.nextbus.data.TripUpdate.Trip;
import com.selsalin.nextbus.realtime.ITripUpdateHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GtfsTripUpdateHandler implements ITripUpdateHandler {
    @Override
    public Map<Trip, StopTimeUpdate> findTripStopTime(Route route, Stop stop, Map<String, List<TripUpdate>> routeTripUpdates) {
        // An unknown route gives an empty map, not null, so callers can iterate the result without
        // a check.
        List<TripUpdate> tripUpdates = routeTripUpdates.get(route.getRouteId());
        if (tripUpdates == null) {
            return new HashMap<>();
        }
        Map<Trip, StopTimeUpdate> stopTimeUpdates = new HashMap<>();
        for (TripUpdate tripUpdate : tripUpdates) {
            StopTimeUpdate stopTimeUpdate = tripUpdate.getStopTime(stop.getStopId());
            if (stopTimeUpdate != null) {
                // Keys are Trip objects, so when two updates carry trips that compare equal, only
                // the later one's stop time is kept.
                stopTimeUpdates.put(tripUpdate.getTrip(), stopTimeUpdate);
            }
        }
        return stopTimeUpdates;
    }

    @Override
    public Time getTripStopTime(StopTimeUpdate stopTimeUpdate) {
        // Departure time is preferred; arrival is used when the departure is missing or has no time.
        if (stopTimeUpdate == null) {
            return null;
        }
        TripUpdate.StopTimeEvent event;
        event = stopTimeUpdate.getDeparture();
        if (event != null && event.getTime() != null) {
            return new Time(event.getTime());
        }

        event = stopTimeUpdate.getArrival();
        if (event != null && event.getTime() != null) {
            return new Time(event.getTime());
        }

        return null;
    }

}
