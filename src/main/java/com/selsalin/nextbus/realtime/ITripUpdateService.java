/*
 * Gives real-time times for a route at a stop, either grouped per trip or as a flat list.
 */
package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.Trip;

import java.util.List;
import java.util.Map;

public interface ITripUpdateService {
    Map<Trip, List<Time>> getTripUpdateTime(Route route, Stop stop);

    List<Time> getTripUpdateTimeList(Route route, Stop stop);
}
