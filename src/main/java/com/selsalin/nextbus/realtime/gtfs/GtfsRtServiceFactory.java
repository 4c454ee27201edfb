/*
 * Creates the GTFS alert and trip-update services lazily and shares each one across the process.
 * Each creator checks a static field, builds the service with the subclass's handler and calls
 * init with the provider config map, which starts polling. It then caches the service, so later
 * calls return it, even from another factory object.
 */
package com.selsalin.nextbus.realtime.gtfs;

import android.content.Context;

import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.IBusAlertService;
import com.selsalin.nextbus.realtime.ITripUpdateService;

public abstract class GtfsRtServiceFactory extends AbstractRtServiceFactory {

    /**
     * Static, so one instance serves every factory object, and init with its timer runs only on
     * first creation.
     */
    private static IBusAlertService busAlertService = null;
    private static ITripUpdateService tripUpdateService = null;
    public GtfsRtServiceFactory(Context context) {
        super(context);
    }

    @Override
    public IBusAlertService createAlertService() {
        synchronized (this) {
            if (busAlertService == null) {
                GtfsBusAlertService srv = new GtfsBusAlertService(getContext(), createAlertHandler());
                srv.init(serviceProviderConfigMap);
                busAlertService = srv;
            }
            return busAlertService;
        }
    }

    @Override
    public ITripUpdateService createTripUpdateService() {
        synchronized (this) {
            if (tripUpdateService == null) {
                GtfsTripUpdatesService srv = new GtfsTripUpdatesService(getContext(), createTripUpdateHandler());
                srv.init(serviceProviderConfigMap);
                tripUpdateService = srv;
            }
            return tripUpdateService;
        }
    }
}
