/*
 * Fetches vehicle positions for a route from a vehicle-monitoring JSON endpoint and turns them
 * into VehicleLocations. getRealTimeVehicleLocation builds the request URL from the configured
 * endpoint and key, performs an HTTP GET, and hands the body to parseResponse, which keeps only
 * vehicles whose direction matches the requested set.
 */
package com.selsalin.nextbus.realtime.siri;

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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

public class SiriRealTimeBusService implements IRealTimeBusService {
    private String baseUrl;
    /**
     * Sent as VehicleMonitoringDetailLevel; together with version=2 these are fixed query
     * parameters of every request.
     */
    private String apiLevel = "basic";
    private final int version = 2;

    private final IVehicleHandler vehicleHandler;
    private String accessKey;

    public SiriRealTimeBusService(ServiceProviderConfig config, IVehicleHandler vehicleHandler) {
        baseUrl = config.getPositionEndPoint();
        accessKey = config.getApiKey();
        this.vehicleHandler = vehicleHandler;
    }

    @Override
    public IVehicleHandler getVehicleHandler() {
        return vehicleHandler;
    }


    /**
     * The key parameter is left out entirely when no API key is configured. lineRef is URL-encoded.
     */
    private String getVehicleLocationUrl(String lineRef) throws UnsupportedEncodingException {
        lineRef = URLEncoder.encode(lineRef, "UTF-8");
        if (accessKey != null) {
            return String.format("%s/vehicle-monitoring.json?key=%s&LineRef=%s&VehicleMonitoringDetailLevel=%s&version=%d", baseUrl, accessKey, lineRef, apiLevel, version);
        } else {
            return String.format("%s/vehicle-monitoring.json?LineRef=%s&VehicleMonitoringDetailLevel=%s&version=%d", baseUrl, lineRef, apiLevel, version);
        }
    }

    @Override
    public VehicleLocations getRealTimeVehicleLocation(String agencyTag, Route route, Set<Integer> direction, List<Stop> stops) throws IOException, WebClientException {
        // LineRef is the agency tag and route id joined by an underscore; for agency "AG" and
        // route "M 15" the encoded value is "AG_M+15". Request errors are not caught here and
        // reach the caller through the declared exceptions.
        String input = HttpWebClient.createHttpGet(getVehicleLocationUrl(agencyTag + "_" + route.getRouteId())).getOutput();
        return parseResponse(direction, input);
    }

    /**
     * An invalid or empty response yields an empty VehicleLocations rather than an error; Gson
     * gives null for an empty input.
     */
    protected VehicleLocations parseResponse(Set<Integer> direction, String input) {
        SiriResponse response = new Gson().fromJson(input, SiriResponse.class);
        // Built before the response is checked, so an unusable response still gives the caller an
        // empty collection instead of null.
        VehicleLocations vehicleLocations = new VehicleLocations(getVehicleHandler());
        if (response != null && response.isValid()) {
            for (SiriResponse.VehicleActivityItem activityItem : response.getVehicleActivities()) {
                // Each item is converted before the direction check, so items that are then
                // dropped are converted too.
                VehicleLocation vehicleLocation = activityItem.getVehicleLocation();
                // A vehicle with no numeric direction still passes this filter; see
                // isTravellingTheSameDirection.
                if (activityItem.isTravellingTheSameDirection(direction)) {
                    vehicleLocations.addLocation(vehicleLocation);
                }
            }
        }

        return vehicleLocations;
    }
}
