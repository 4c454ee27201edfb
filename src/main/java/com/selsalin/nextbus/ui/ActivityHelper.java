/*
 * Opens the vehicle-location screen for a route and stop, but only when the data layer reports a
 * real-time feed for that route under the current app properties.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;
import android.content.Intent;

import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.lib.activity.VehicleLocationActivity;
import com.selsalin.nextbus.utils.AppProperties;

public class ActivityHelper {
    public static void openVehicleLocationActivity(Context ctx, Route route, int stopref) {
        // A null route or a stop reference of zero or less returns without doing anything.
        if(route == null || stopref <= 0) return;
        AppProperties props  = AppProperties.getInstance(ctx);
        if(DataLayerFactory.getDataAccessLayer(ctx).routeHasRtFeed(route, props)) {
            Intent intent = new Intent(ctx, VehicleLocationActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not itself an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ROUTE_ID", route.getId());
            intent.putExtra("STOP_ID", stopref);
            ctx.startActivity(intent);
        }
    }
}
