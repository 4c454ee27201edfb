/*
 * Fetches a provider's GTFS realtime vehicle-position feed on request and filters it down to the
 * vehicles of one route and set of directions. getRealTimeVehicleLocation downloads and parses the
 * feed. handleVehiclePositionMessage builds a VehicleLocation for each entity that survives the
 * trip checks and sets its bearing. The injected vehicle handler then decides, against the given
 * stops, whether that location is added to the result.
 */
package com.selsalin.nextbus.realtime.gtfs;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.transit.realtime.GtfsRealtime;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.IVehicleHandler;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.WebClientException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Set;

public class GtfsRealTimeBusService implements IRealTimeBusService {
    private Context context;
    private ServiceProviderConfig config;
    private final IVehicleHandler vehicleHandler;

    public GtfsRealTimeBusService(Context context, ServiceProviderConfig config, IVehicleHandler vehicleHandler) {
        this.context = context;
        this.config = config;
        this.vehicleHandler = vehicleHandler;
    }

    public ServiceProviderConfig getConfig() {
        return config;
    }

    @Override
    public IVehicleHandler getVehicleHandler() {
        return vehicleHandler;
    }

    @Override
    public VehicleLocations getRealTimeVehicleLocation(String agent, Route route, Set<Integer> directionIds, List<Stop> stops) throws IOException, WebClientException {
        URL url = new URL(config.getPositionEndPoint());
        try (InputStream in = url.openStream()) {
            return handleVehiclePositionMessage(route, directionIds, stops, GtfsRealtime.FeedMessage.parseFrom(in));
        } catch (InvalidProtocolBufferException e) {
            AnalyticsHelper.getInstance(context).logException("failed to get rt vehicle position from URL " + config.getPositionEndPoint(), e);
        }
        return new VehicleLocations(getVehicleHandler());
    }

    protected VehicleLocations handleVehiclePositionMessage(Route route, Set<Integer> directionIds, List<Stop> stops, GtfsRealtime.FeedMessage message) {
        VehicleLocations vehicleLocations = new VehicleLocations(getVehicleHandler());
        GtfsRealtime.VehiclePosition vehiclePosition;

        for (GtfsRealtime.FeedEntity entity : message.getEntityList()) {

            vehiclePosition = entity.getVehicle();
            if (vehiclePosition == null) {
                continue;
            }
            GtfsRealtime.Position position = vehiclePosition.getPosition();
            String stopId = vehiclePosition.getStopId();
            GtfsRealtime.TripDescriptor trip = vehiclePosition.getTrip();
            boolean discard;
            // An entity whose trip has neither a trip id nor a route id is dropped. This includes
            // entities with no vehicle, whose trip is protobuf's empty default instance.
            if (!trip.hasTripId() && !trip.hasRouteId()) {
                discard = true;

            } else if (!trip.hasRouteId() || trip.getRouteId().equals(route.getRouteId())) {
                if (trip.hasDirectionId() && !directionIds.contains(trip.getDirectionId())) {
                    discard = true;
                } else {
                    discard = false;
                }
            } else {
                discard = true;
            }
            if (!discard) {
                VehicleLocation loc = new VehicleLocation();
                loc.setLocations(position.getLatitude(), position.getLongitude());
                if (position.hasBearing()) {
                    // convertBearing is protected and returns the value unchanged here, so an
                    // override can adjust it. A position without a bearing is flagged with
                    // setNoBearing instead of storing 0.
                    loc.setBearing(convertBearing(position.getBearing()));
                } else {
                    loc.setNoBearing();
                }
                // The stop id the vehicle reports is stored as the stop point name, even when the
                // feed did not set it.
                loc.setStopPointName(stopId);
                // The vehicle handler gets the final say, judging each location against the
                // caller's stops.
                if (vehicleHandler.accept(loc, stops)) {
                    vehicleLocations.addLocation(loc);
                }
            }
        }
        return vehicleLocations;
    }
    protected double convertBearing(double bearing) {
        return bearing;
    }

}
