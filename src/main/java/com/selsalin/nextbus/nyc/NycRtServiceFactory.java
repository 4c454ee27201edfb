/*
 * Builds New York's realtime services by extending the GTFS-realtime factory. Alerts and trip
 * updates come from GTFS handlers, and vehicle positions come from a SIRI service. Each call
 * creates new handler objects.
 */
package com.selsalin.nextbus.nyc;

import android.content.Context;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.realtime.IAlertHandler;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.ITripUpdateHandler;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.realtime.gtfs.GtfsBaseAlertHandler;
import com.selsalin.nextbus.realtime.gtfs.GtfsRtServiceFactory;
import com.selsalin.nextbus.realtime.gtfs.GtfsTripUpdateHandler;
import com.selsalin.nextbus.realtime.siri.SiriRealTimeBusService;
import com.selsalin.nextbus.utils.AnalyticsHelper;

import java.io.IOException;

/**
 * New York: alerts and trip updates from GTFS-realtime, vehicle positions from the agency's SIRI
 * endpoint.
 */
public class NycRtServiceFactory extends GtfsRtServiceFactory {
    public NycRtServiceFactory(Context context) {
        super(context);
    }

    @Override
    public IAlertHandler createAlertHandler() {
        return new GtfsBaseAlertHandler();
    }

    @Override
    public ITripUpdateHandler createTripUpdateHandler() {
        return new GtfsTripUpdateHandler();
    }

    @Override
    public IRealTimeBusService createVehiclePositionService(Route route) {
        try {
            // The route's agency picks the provider config, and the config's vehicle handler class
            // name decides which handler is passed to the SIRI service.
            ServiceProviderConfig config = getServiceProviderConfig(route.getAgentId(), getContext());
            return new SiriRealTimeBusService(config, createVehicleHandler(config.getVehicleHandlerClassName()));
        } catch (IOException e) {
            // An IOException while reading the config is only logged, after which the method
            // returns null, so callers must cope with having no vehicle service.
            AnalyticsHelper.getInstance(getContext()).logException("create VehiclePositionService Failed", e);
        }
        return null;
    }
}
