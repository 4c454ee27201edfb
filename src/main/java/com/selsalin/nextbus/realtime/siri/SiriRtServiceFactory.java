/*
 * Supplies the real-time services for this feed type. Only vehicle positions are provided: each
 * call builds a new SiriRealTimeBusService from the route agency's ServiceProviderConfig and a new
 * HackathonVehicleHandler. The alert and trip-update methods return null.
 */
package com.selsalin.nextbus.realtime.siri;

import android.content.Context;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.IAlertHandler;
import com.selsalin.nextbus.realtime.IBusAlertService;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.ITripUpdateHandler;
import com.selsalin.nextbus.realtime.ITripUpdateService;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.realtime.hackathon.HackathonVehicleHandler;
import com.selsalin.nextbus.utils.AnalyticsHelper;

import java.io.IOException;

public class SiriRtServiceFactory extends AbstractRtServiceFactory {
    public SiriRtServiceFactory(Context context) {
        super(context);
    }

    @Override
    public IRealTimeBusService createVehiclePositionService(Route route) {
        Context context = getContext();
        // A null route is logged through analytics and answered with null, so callers must handle
        // a null service.
        if (route == null) {
            AnalyticsHelper.getInstance(context).logException("Null route");
            return null;
        }

        try {
            ServiceProviderConfig config = getServiceProviderConfig(route.getAgentId(), context);
            return new SiriRealTimeBusService(config, new HackathonVehicleHandler());
        } catch (IOException e) {
            AnalyticsHelper.getInstance(context).logException("create VehiclePositionService Failed", e);
        }

        return null;
    }

    @Override
    public IAlertHandler createAlertHandler() {
        return null;
    }

    @Override
    public IBusAlertService createAlertService() {
        return null;
    }

    @Override
    public ITripUpdateHandler createTripUpdateHandler() {
        return null;
    }

    @Override
    public ITripUpdateService createTripUpdateService() {
        return null;
    }
}
