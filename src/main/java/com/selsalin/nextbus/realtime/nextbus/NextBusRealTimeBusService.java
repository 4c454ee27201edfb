/*
 * Fetches vehicle locations for a route from a NextBus-style JSON feed. The request URL is built
 * from the base URL, agency tag, route short name and the current time in epoch seconds. The body
 * is parsed by ResponseParser, which uses a NextBusDataHandler for direction filtering and the
 * vehicle handler for stop filtering.
 */
package com.selsalin.nextbus.realtime.nextbus;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.IVehicleHandler;
import com.selsalin.nextbus.realtime.nextbus.model.NextBusResponseException;
import com.selsalin.nextbus.utils.HttpWebClient;
import com.selsalin.nextbus.utils.WebClientException;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class NextBusRealTimeBusService implements IRealTimeBusService {
    /**
     * Default base address (the agency's positionEndPoint replaces it), with its trailing '?', so
     * the format strings add the parameters directly.
     */
    private static final String REQ_URL = "https://retro.umoiq.com/service/publicJSONFeed?";
    /**
     * The first %s is the base URL, so a custom base must end in '?' like REQ_URL. For example,
     * base "B?", agency "ttc", route "504" and time 1000 give
     * "B?command=vehicleLocations&a=ttc&r=504&t=1000".
     */
    private static final String REQ_VEHICLE_LOCATIONS = "%scommand=vehicleLocations&a=%s&r=%s&t=%d";
    private static final String REQ_ROUTE_SCHEDULE = REQ_URL + "command=predictions&a=%s&s=%s&r=%s";
    private static final String REQ_ROUTE_MESSAGE = REQ_URL + "command=messages&a=%s&r=%s";

    private final IVehicleHandler vehicleHandler;
    private final String baseUrl;

    public NextBusRealTimeBusService(IVehicleHandler vehicleHandler) {
        this(vehicleHandler, REQ_URL);
    }

    /**
     * The second constructor lets the factory point the service at an agency's own position
     * endpoint instead of REQ_URL.
     */
    public NextBusRealTimeBusService(IVehicleHandler vehicleHandler, String baseUrl) {
        this.vehicleHandler = vehicleHandler;
        this.baseUrl = baseUrl;
    }

    @Override
    public IVehicleHandler getVehicleHandler() {
        return vehicleHandler;
    }

    @Override
    public VehicleLocations getRealTimeVehicleLocation(String agencyTag, Route route, Set<Integer> tripDirections, List<Stop> stopPoints) throws IOException, WebClientException {
        // Integer division truncates milliseconds to whole seconds, which is the value passed as
        // the t parameter.
        long time = System.currentTimeMillis() / 1000;
        // The route's short name is sent as the route tag, not its route id.
        String routeTag = route.getShortName();
        String url = String.format(REQ_VEHICLE_LOCATIONS, baseUrl, agencyTag, routeTag, time);
        HttpWebClient httpWebClient = HttpWebClient.createHttpGet(url);
        String responseStr = httpWebClient.getOutput();
        StringReader reader = new StringReader(responseStr);
        ResponseParser parser = new ResponseParser();
        VehicleLocations vehicleLocations = null;
        try {
            vehicleLocations = parser.parseVehicleLocationInJson(reader, new NextBusDataHandler(tripDirections), getVehicleHandler());
        } catch (XmlPullParserException | NextBusResponseException e) {
            // Parser failures reach callers as the same WebClientException type the HTTP layer
            // declares, with no cause attached.
            throw new WebClientException();
        }
        return vehicleLocations;
    }
}
