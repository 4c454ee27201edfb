package com.selsalin.nextbus;

import android.app.Application;

import com.selsalin.nextbus.realtime.RtServiceFactoryBuilder;

public class NextBusApplication extends Application {
    /**
     * Has the configured factory build the alert and trip-update services, which start polling
     * when first built; the services returned are not kept.
     */
    public void scheduleBusServiceAlerts() {
        var factory = RtServiceFactoryBuilder.create(getApplicationContext());
        if (factory != null) {
            factory.createAlertService();
            factory.createTripUpdateService();
        }
    }

    @Override
    public void onCreate() {
        // AppState is initialised before super.onCreate(), so it is ready before anything the base
        // class start-up might trigger.
        AppState.init(this);
        super.onCreate();
    }
}
