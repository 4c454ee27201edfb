/*
 * Opens StopInfoActivity for stop 5 and expects rows for exactly M7 and BxM2 with their departures
 * shown and the no-result text hidden. Opened without a STOP_ID extra, it must make its no-result
 * message visible. setUp prepares the host, the afternoon clock and the data layer before each
 * test.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StopInfoTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.afternoonClock();
        TestEnv.dataLayer();
    }

    @Test
    public void routesAtTheStopWithDepartures() throws Exception {
        Intent intent = new Intent().putExtra("STOP_ID", 5);
        StopInfoActivity activity = Robolectric.buildActivity(StopInfoActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(R.id.stoproutelist);
        assertTrue(AppHost.waitFor(() -> NearbyTest.departuresShown(list, 2)));
        Set<String> routes = new HashSet<>();
        // Compared as a set, because only the two routes are checked and not their order in the
        // list.
        for (int i = 0; i < 2; i++)
            routes.add(((RouteDepatureTimes) list.getAdapter().getItem(i)).getRoute().getShortName());
        assertEquals(Set.of("M7", "BxM2"), routes);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtNoResult).getVisibility());
        AppHost.screenshot(activity, "stop_info");
    }

    @Test
    public void noRoutesShowsTheNoResultMessage() throws Exception {
        // No intent extras, so there is no stop to look up; the message appears once loading is
        // done.
        StopInfoActivity empty = Robolectric.buildActivity(StopInfoActivity.class).setup().get();
        View none = empty.findViewById(R.id.txtNoResult);
        assertTrue(AppHost.waitFor(() -> none.getVisibility() == View.VISIBLE));
    }
}
