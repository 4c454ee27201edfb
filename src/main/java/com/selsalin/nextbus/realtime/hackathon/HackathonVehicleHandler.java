/*
 * Treats a vehicle as approaching a stop only when its stored next-stop id exactly equals the
 * stop's id; a vehicle with no next stop never matches.
 */
package com.selsalin.nextbus.realtime.hackathon;

import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.realtime.BaseVehicleHandler;

public class HackathonVehicleHandler extends BaseVehicleHandler {
    @Override
    public boolean isVehicleApproachingStop(VehicleLocation location, Stop stopToCheck) {
        if (location.getStopPointName() == null) return false;
        return stopToCheck.getStopId().equals(location.getStopPointName());
    }
}
