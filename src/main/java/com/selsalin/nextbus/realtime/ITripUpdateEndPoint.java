/*
 * Contract returning all trip updates as one list.
 */
package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.TripUpdate;

import java.util.List;

public interface ITripUpdateEndPoint {
    List<TripUpdate> getAllTripUpdates();
}
