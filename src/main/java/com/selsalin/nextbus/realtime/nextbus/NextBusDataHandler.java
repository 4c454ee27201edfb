/*
 * Filters NextBus vehicles by direction: the number parsed from a vehicle's dirTag must be in the
 * set of trip directions given to the constructor.
 */
package com.selsalin.nextbus.realtime.nextbus;

import java.util.Set;

public class NextBusDataHandler implements INextBusDataHandler {
    /**
     * Returned for any tag that cannot be parsed; such a vehicle matches only if the set itself
     * contains -100.
     */
    public static final int INVALID_DIRECTION = -100;
    private Set<Integer> tripDirections;

    public NextBusDataHandler(Set<Integer> tripDirections) {
        this.tripDirections = tripDirections;
    }

    @Override
    public boolean isTravelTheSameDirection(VehicleLocationResponse.Vehicle vehicle) {
        // An empty direction set rejects every vehicle rather than accepting all of them.
        if (vehicle == null || tripDirections.isEmpty()) return false;
        int direction = getDirection(vehicle.dirTag);
        return tripDirections.contains(direction);
    }

    // The direction is the middle part of a three-part tag separated by '_'
    Integer getDirection(String dirTag) {
        if (dirTag == null) return INVALID_DIRECTION;
        // For example, "12_0_12" gives 0, while "12_0" or "12_x_1" gives INVALID_DIRECTION.
        String[] terms = dirTag.split("_");
        if (terms.length != 3) return INVALID_DIRECTION;
        try {
            return Integer.parseInt(terms[1]);
        } catch (Throwable e) {
            return INVALID_DIRECTION;
        }
    }
}
