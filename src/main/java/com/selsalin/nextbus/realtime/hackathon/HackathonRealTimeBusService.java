/*
 * Fetches live vehicle positions for one route over HTTP and turns the JSON reply into
 * VehicleLocations. getRealTimeVehicleLocation builds the URL from the configured position
 * endpoint, downloads the body and passes it to parseResponse. parseResponse maps each bus entry
 * to a VehicleLocation and keeps only the ones the vehicle handler accepts for the given stops.
 */
package com.selsalin.nextbus.realtime.hackathon;

import android.content.Context;

import com.google.gson.Gson;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.IVehicleHandler;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.utils.HttpWebClient;
import com.selsalin.nextbus.utils.WebClientException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class HackathonRealTimeBusService implements IRealTimeBusService {
    private ServiceProviderConfig config;
    private final IVehicleHandler vehicleHandler;
    private Context context;

    public HackathonRealTimeBusService(Context context, ServiceProviderConfig config, IVehicleHandler vehicleHandler) {
        this.context = context;
        this.config = config;
        this.vehicleHandler = vehicleHandler;
    }

    @Override
    public IVehicleHandler getVehicleHandler() {
        return vehicleHandler;
    }

    @Override
    public VehicleLocations getRealTimeVehicleLocation(String agencyTag, Route route, Set<Integer> tripDirections, List<Stop> stopPoints) throws IOException, WebClientException {
        String realTimeFeedUri = config.getPositionEndPoint();
        // Agent 1 queries per-route TransitView, everything else the TrainView feed
        String url = route.getAgentId() == 1 ? String.format("%s/TransitView/%s", realTimeFeedUri, route.getRouteId()) : String.format("%s/TrainView", realTimeFeedUri);
        HttpWebClient httpWebClient = HttpWebClient.createHttpGet(url);
        return parseResponse(tripDirections, httpWebClient.getOutput(), stopPoints);
    }

    /**
     * Works on a body that has already been downloaded. Gson fills TransitViewResponse by field
     * name, so only a top-level "bus" key reaches the loop below.
     */
    protected VehicleLocations parseResponse(Set<Integer> tripDirections, String output, List<Stop> stopPoints) {
        TransitViewResponse response = new Gson().fromJson(output, TransitViewResponse.class);
        VehicleLocations vehicleLocations = new VehicleLocations(getVehicleHandler());
        // A missing or empty "bus" array, or an empty body (null from Gson), yields an empty
        // VehicleLocations rather than an error.
        if (response != null && response.isValid()) {
            List<TransitViewResponse.BusLoc> busList = response.getBus();
            for (TransitViewResponse.BusLoc bus : busList) {
                VehicleLocation location = new VehicleLocation();
                location.setLocations(bus.getLat(), bus.getLng());
                // The next stop id is stored as the stop point name because
                // HackathonVehicleHandler compares that value with Stop ids to decide whether a
                // vehicle is approaching.
                location.setStopPointName(bus.getNext_stop_id());
                // The handler gets the whole stop list for each location, and a location it
                // rejects is left out of the result.
                if (vehicleHandler.accept(location, stopPoints)) {
                    vehicleLocations.addLocation(location);
                }
            }
        }

        return vehicleLocations;
    }

}
