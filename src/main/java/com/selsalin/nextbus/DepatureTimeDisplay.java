/*
 * Wraps one StopDepartureTime so it can be passed around as a display item; it only stores the
 * value given to its constructor and returns it.
 */
package com.selsalin.nextbus;

import com.selsalin.nextbus.data.StopDepartureTime;

/**
 * One departure slot of TripDepartureTimes.getDepatureTimes.
 */
public class DepatureTimeDisplay {
    private final StopDepartureTime departureTime;

    public DepatureTimeDisplay(StopDepartureTime departureTime) {
        this.departureTime = departureTime;
    }

    public StopDepartureTime getDepartureTime() {
        return departureTime;
    }
}
