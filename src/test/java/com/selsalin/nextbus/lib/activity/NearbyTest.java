/*
 * Robolectric tests of NearbyActivity with a location fix and with none, plus two static helpers
 * that FavouritesTest also uses to read list rows. setUp starts AppHost, resets the real-time
 * services, sets the clock and prepares the data layer. gpsWithPermission grants fine location and
 * turns GPS on in the shadowed LocationManager, which it returns so a test can set a last known
 * fix. departuresShown is the condition polled by waitFor until rows are loaded; text reads one
 * TextView in a row.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** Nearby stops and their routes with next departures, for a location fix and for none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.resetRtServices();
        TestEnv.afternoonClock();
        TestEnv.dataLayer();
    }

    /** A fix at Port Washington: its one rail stop; refresh asks the row again, load more queries again. */
    @Test
    public void fixListsItsStopsWithDeparturesRefreshAndLoadMore() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.82927);
        fix.setLongitude(-73.68716);
        // Stamped with the current time and set as GPS's last known location before the screen is
        // built.
        fix.setTime(System.currentTimeMillis());
        shadowOf(gpsWithPermission()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().visible().get();
        ListView list = nearby.findViewById(R.id.stopList);
        // Exactly one row must load for this fix.
        assertTrue(AppHost.waitFor(() -> departuresShown(list, 1)));
        View row = list.getChildAt(0);
        assertEquals("PW", text(row, R.id.txtRoute));
        assertTrue(text(row, R.id.txtStop).endsWith("Port Washington"));

        // The spinner is checked with no wait, so it sees the row back in loading right after
        // refresh.
        nearby.onRefresh(null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressLoading).getVisibility());
        assertTrue(AppHost.waitFor(() -> departuresShown(list, 1)));

        // onLoadMore must replace the adapter; identity, not contents, proves a new query ran.
        ListAdapter before = list.getAdapter();
        nearby.onLoadMore(null);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != before && departuresShown(list, 1)));
    }

    /** Location allowed and on, but no fix yet: the stops around the configured default location (Times Square). */
    @Test
    public void noFixUsesTheDefaultLocation() throws Exception {
        // Permission and GPS are on, but no last known location is set.
        gpsWithPermission();
        ActivityController<NearbyActivity> controller = Robolectric.buildActivity(NearbyActivity.class).setup().visible();
        NearbyActivity nearby = controller.get();
        ListView list = nearby.findViewById(R.id.stopList);
        // Only a non-empty adapter is awaited, since only stop ids are checked below.
        assertTrue(AppHost.waitFor(() -> list.getCount() > 0));
        Set<Integer> stops = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++)
            stops.add(((RouteDepatureTimes) list.getItemAtPosition(i)).getStop().getId());
        assertTrue(stops.contains(5));
        // No listed stop has an id above 14.
        for (int stop : stops)
            assertTrue(stop <= 14);
        // The no-routes message is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, nearby.findViewById(R.id.txtNoNearbyRoutes).getVisibility());
        // the list listens for fixes until the screen is gone
        LocationManager lm = nearby.getSystemService(LocationManager.class);
        // One location listener is registered while the screen lives, and none is left after
        // destroy.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    private static LocationManager gpsWithPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** Every one of the rows is laid out, done loading and shows departures. */
    static boolean departuresShown(ListView list, int rows) {
        // Both the adapter count and the number of laid-out views must equal rows; for example,
        // rows 2 with three items in the adapter returns false.
        if (list.getCount() != rows || list.getChildCount() != rows)
            return false;
        for (int i = 0; i < rows; i++) {
            View row = list.getChildAt(i);
            // A row still loading, or one with an empty departure list, makes the whole check
            // false.
            if (row.findViewById(R.id.progressLoading).getVisibility() == View.VISIBLE
                    || ((ViewGroup) row.findViewById(R.id.trip_departuretime_list)).getChildCount() == 0)
                return false;
        }
        return true;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
