/*
 * Reuses the GTFS-realtime vehicle position handling with two changes: bearings are shifted by 90
 * degrees through convertBearing, and every location the parent returns has its bearing cleared
 * afterwards.
 */
package com.selsalin.nextbus.realtime.hackathon;

import android.content.Context;

import com.google.transit.realtime.GtfsRealtime;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.realtime.IVehicleHandler;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.realtime.gtfs.GtfsRealTimeBusService;

import java.util.List;
import java.util.Set;

public class SeptaBusService extends GtfsRealTimeBusService {
    public SeptaBusService(Context context, ServiceProviderConfig config, IVehicleHandler vehicleHandler) {
        super(context, config, vehicleHandler);
    }

    @Override
    protected VehicleLocations handleVehiclePositionMessage(Route route, Set<Integer> tripDirections, List<Stop> stopPoints, GtfsRealtime.FeedMessage feedMessage) {
        // Bearings are cleared after the parent call, so any bearing the parent set is overwritten
        // on every returned location.
        VehicleLocations vehicleLocations = super.handleVehiclePositionMessage(route, tripDirections, stopPoints, feedMessage);
        for (VehicleLocation vehicleLocation : vehicleLocations.getLocations()) {
            vehicleLocation.setNoBearing();
        }
        return vehicleLocations;
    }

    @Override
    protected double convertBearing(double septaBearing) {
        // Subtracts 90 without wrapping, so 90 gives 0 and 0 gives -90.
        return septaBearing - 90;
    }
}
