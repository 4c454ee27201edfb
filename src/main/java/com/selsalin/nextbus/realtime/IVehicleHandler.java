package com.selsalin.nextbus.realtime;

import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;

import java.util.Date;
import java.util.List;

/*
Handler for parsed vehicle locations
 */
public interface IVehicleHandler {

    /**
     * Depending on how we call vehicle position, real time may return non-selected stop related
     * vehicle locations so here we need a filter to get those related.
     * @param vehicle        vehicle location feedback from the api
     * @param selectedStops  get from the local db
     */
    boolean accept(VehicleLocation vehicle, List<Stop> selectedStops);


    /**
     *
     * @param vehicle VehicleLocation
     * @param selectedStops  stops from real time feed
     * @param currentStop  the stop for which the user click
     * @param routeDepatureTimes scheduled depature time
     * @param currentTime the time
     */
    void calcStopDistance(VehicleLocation vehicle, List<Stop> selectedStops, Stop currentStop, RouteDepatureTimes routeDepatureTimes, Date currentTime);

    /**
     *
     * @param vehicleLocations Real time reponse of vehicle location
     * @param currentTime  user asks when did he click the request button
     * @param selectedStops stop list for the selected line(from local database, which stop
     *                      id means what lat/long)
     * @param currentStop   which stop does the user click to get the information
     * @param routeDepatureTimes scheduled time list for this stop.
     */
    VehicleLocation getClosestVehicleLocation( VehicleLocations vehicleLocations,
                                                                Date currentTime,
                                                                List<Stop> selectedStops,
                                                                Stop currentStop,
                                               RouteDepatureTimes routeDepatureTimes
            );

    /**
     * Whether the GUI should show the vehicle's distance text.
     */
    boolean displayDistanceTextInGUI();
}
