package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.TripUpdate;

import java.util.List;
import java.util.Map;

/**
 * Finds the trip stop times in a given set of trip updates and
 * turns a stop time update into a Time.
 */
public interface ITripUpdateHandler {
    /**
     * Matches the given route and stop against updates grouped by a string key, returning each
     * matching trip with its update for that stop.
     */
    Map<TripUpdate.Trip, TripUpdate.StopTimeUpdate> findTripStopTime(Route route, Stop stop, Map<String, List<TripUpdate>> allTripUpdates);

    Time getTripStopTime(TripUpdate.StopTimeUpdate stopTimeUpdate);
}
