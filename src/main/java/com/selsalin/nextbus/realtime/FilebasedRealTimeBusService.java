/*
 * Extends the SIRI service and reuses its parseResponse. The bundled file therefore goes through
 * exactly the same parsing and direction filtering as a live response.
 */
package com.selsalin.nextbus.realtime;

import android.content.Context;

import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.realtime.siri.SiriRealTimeBusService;
import com.selsalin.nextbus.utils.RawResourceLoader;
import com.selsalin.nextbus.utils.WebClientException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Reads a bundled SIRI response from raw resources instead of calling the network; the arguments
 * other than the trip directions are ignored.
 */
public class FilebasedRealTimeBusService  extends SiriRealTimeBusService {
    /**
     * Needed only to open the raw resource.
     */
    private Context context;

    public FilebasedRealTimeBusService(Context context, ServiceProviderConfig sp, IVehicleHandler vehicleHandler) {

        super(sp, vehicleHandler);
        this.context = context;
    }

    @Override
    public VehicleLocations getRealTimeVehicleLocation(String agency, Route selectedRoute, Set<Integer> tripDirections, List<Stop> selectedStops) throws IOException, WebClientException {
        // The resource is reread on every call, with nothing cached. A loader failure surfaces as
        // the declared IOException.
        String response = RawResourceLoader.openRawResource(context, R.raw.m55_siri_response);
        return  parseResponse(tripDirections, response);
    }
}
