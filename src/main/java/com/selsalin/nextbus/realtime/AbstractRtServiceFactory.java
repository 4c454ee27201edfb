/*
 * Base class for the factories that build the real-time trip, alert and vehicle services.
 * Construction parses the bus_service_provider.json asset with Gson into a static map from
 * provider id strings to their config. Subclasses then look entries up with
 * getServiceProviderConfig.
 */
package com.selsalin.nextbus.realtime;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.utils.AnalyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Map;

public abstract  class AbstractRtServiceFactory {
    private static final String TAG = AbstractRtServiceFactory.class.getName();

    private final Context context;
    /**
     * Static, so it is shared by all factories. Each constructor overwrites it; if parsing fails,
     * it keeps its previous value, which is null if no load has ever succeeded.
     */
    protected static Map<String, ServiceProviderConfig> serviceProviderConfigMap;

    public AbstractRtServiceFactory(Context context) {
        this.context = context;
        try {
            serviceProviderConfigMap = getServiceProviderMap(context);
        } catch (IOException e) {
            Log.e(TAG, "RtServiceFactory: failed to create RtServiceFactory" , e);
        }
    }

    public Context getContext() {
        return context;
    }

    public abstract ITripUpdateService createTripUpdateService();
    public abstract IBusAlertService createAlertService();
    public abstract IAlertHandler createAlertHandler();

    public abstract IRealTimeBusService createVehiclePositionService(Route route);

    public abstract ITripUpdateHandler createTripUpdateHandler();

    /**
     * Needs a public no-argument constructor. Any failure, including a class that is not an
     * IVehicleHandler, yields null.
     */
    protected IVehicleHandler createVehicleHandler(String className) {
        try {
            Class clazz = Class.forName(className);
            return (IVehicleHandler) clazz.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    private Map<String, ServiceProviderConfig> getServiceProviderMap(Context context) throws IOException {
        // Try-with-resources closes the asset stream once Gson has read it.
        try(InputStream is = context.getAssets().open("bus_service_provider.json")) {
            InputStreamReader reader = new InputStreamReader(is);
            Type type = new TypeToken<Map<String, ServiceProviderConfig>>() {}.getType();
            return new Gson().fromJson(reader, type);
        }
    }

    protected ServiceProviderConfig getServiceProviderConfig(int serviceProviderId, Context context) throws IOException {
        // Reports to analytics and returns null instead of throwing when the asset was never
        // loaded.
        if(serviceProviderConfigMap == null){
            AnalyticsHelper.getInstance(context). logException("Cannot find provider map");
            return null;
        }
        // Keys are JSON object names, so the id is turned into a string, e.g. 3 becomes "3". An
        // unknown id returns null.
        return serviceProviderConfigMap.get(String.valueOf(serviceProviderId));
    }
}
