/*
 * Builds realtime services for a route. Alert and trip-update services and handlers always come
 * back null, so callers must handle null. The vehicle position service is chosen by the route's
 * agent id: 2 gets a NextBus service aimed at the config's position endpoint, and 1 gets a
 * GTFS-realtime service. Any other agent, a null route or a failed config load yields null.
 */
package com.selsalin.nextbus.realtime.nextbus;

import android.content.Context;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.IAlertHandler;
import com.selsalin.nextbus.realtime.IBusAlertService;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.ITripUpdateHandler;
import com.selsalin.nextbus.realtime.ITripUpdateService;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.realtime.gtfs.GtfsRealTimeBusService;
import com.selsalin.nextbus.utils.AnalyticsHelper;

import java.io.IOException;

public class NextBusRtServiceFactory extends AbstractRtServiceFactory {

    public NextBusRtServiceFactory(Context context) {
        super(context);
    }

    @Override
    public IBusAlertService createAlertService() {
        return null;
    }

    @Override
    public IAlertHandler createAlertHandler() {
        return null;
    }

    @Override
    public ITripUpdateService createTripUpdateService() {
        return null;
    }

    @Override
    public ITripUpdateHandler createTripUpdateHandler() {
        return null;
    }

    @Override
    public IRealTimeBusService createVehiclePositionService(Route route) {
        Context context = getContext();
        // A null route is logged to analytics rather than thrown, and the caller receives null.
        if (route == null) {
            AnalyticsHelper.getInstance(context).logException("Null route");
            return null;
        }
        int agentId = route.getAgentId();
        try {
            ServiceProviderConfig config = getServiceProviderConfig(agentId, context);
            // The class name from the agency config is handed to the inherited
            // createVehicleHandler, so each agency can plug in its own stop-matching rules.
            String className = config.getVehicleHandlerClassName();
            if (agentId == 2) {
                return new NextBusRealTimeBusService(createVehicleHandler(className), config.getPositionEndPoint());
            }
            if (agentId == 1) {
                return new GtfsRealTimeBusService(context, config, createVehicleHandler(className));
            }
        } catch (IOException e) {
            AnalyticsHelper.getInstance(context).logException("create VehiclePositionService Failed", e);
        }
        return null;
    }
}
