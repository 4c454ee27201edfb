package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.utils.WebClientException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Real time vehicle locations from a web service.
 * Implement this service to integrate other agencies.
 */
public interface IRealTimeBusService {

    /**
     * Get the vehicle real time location.
     * @param agencyTag
     * @param selectedRoute
     * @param tripDirections
     * @param selectedStops
     * @throws IOException
     * @throws WebClientException
     */
    VehicleLocations getRealTimeVehicleLocation(String agencyTag,
                                                Route selectedRoute,
                                                Set<Integer> tripDirections,
                                                List<Stop> selectedStops) throws IOException, WebClientException;

    /**
     * Handler used to filter and rank the vehicles this service returns.
     */
    IVehicleHandler getVehicleHandler();
}
