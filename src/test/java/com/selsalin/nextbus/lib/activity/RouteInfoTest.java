/*
 * Robolectric tests of RouteInfoActivity for the route and stop passed as intent extras: one row
 * in routeInfoLayout with departures, a save button whose text follows the data layer, a refresh
 * that rebuilds the row and reads the saved state again, and the saved state of a favourite that
 * is not among the first ten getFavStopInfo returns. setUp starts AppHost and sets the clock; each
 * test fetches the data layer itself before building the activity. rowFilled is the condition
 * polled until the row has loaded.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteInfoTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.afternoonClock();
    }

    /**
     * True only when there is exactly one row and its departure list has at least one child.
     */
    private static boolean rowFilled(LinearLayout rows) {
        return rows.getChildCount() == 1
                && ((LinearLayout) rows.getChildAt(0).findViewById(R.id.trip_departuretime_list)).getChildCount() > 0;
    }

    @Test
    public void oneRowWithDeparturesSaveUnsaveAndRefresh() throws Exception {
        DataAccessLayer dal = TestEnv.dataLayer();
        Intent intent = new Intent().putExtra("ROUTE_ID", 1).putExtra("STOP_ID", 5);
        RouteInfoActivity activity = Robolectric.buildActivity(RouteInfoActivity.class, intent).setup().visible().get();
        LinearLayout rows = activity.findViewById(R.id.routeInfoLayout);
        assertTrue(AppHost.waitFor(() -> rowFilled(rows)));
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.txtStop)).getText().toString().endsWith("7 Av/W 45 St"));
        AppHost.screenshot(activity, "route_info");

        Button fav = activity.findViewById(R.id.btnAddFav);
        // The button shows the save label while the pair is not saved.
        assertEquals(activity.getString(R.string.save), fav.getText().toString());
        // Saving happens within the click: isSaved is checked with no wait.
        fav.performClick();
        assertTrue(dal.isSaved(1, 5));
        assertEquals(activity.getString(R.string.unsave), fav.getText().toString());
        fav.performClick();
        assertFalse(dal.isSaved(1, 5));
        assertEquals(activity.getString(R.string.save), fav.getText().toString());

        // refresh rebuilds the row and reads the saved state again
        View before = rows.getChildAt(0);
        // Saved directly in the data layer, so only a fresh read by the screen can turn the label
        // to unsave.
        dal.saveFavoriteRouteStop(1, 5);
        activity.findViewById(R.id.btnRefresh).performClick();
        // The old row view is replaced by the time the click returns.
        assertNotSame(before, rows.getChildAt(0));
        assertTrue(AppHost.waitFor(() -> rowFilled(rows)));
        assertEquals(activity.getString(R.string.unsave), fav.getText().toString());
    }

    @Test
    public void aFavouriteBeyondTheFirstTenShowsUnsave() throws Exception {
        DataAccessLayer dal = TestEnv.dataLayer();
        List<int[]> pairs = new ArrayList<>();
        // Saves every stop of routes 1 and 2, keeping the pairs in save order.
        for (int route : new int[] {1, 2})
            for (Stop stop : dal.getStopsByRouteId(route)) {
                dal.saveFavoriteRouteStop(route, stop.getId());
                pairs.add(new int[] {route, stop.getId()});
            }
        // The first ten favourites as of now, as "route:stop" keys.
        List<String> listed = dal.getFavStopInfo(10, new Date(), null).stream()
                .map(r -> r.getRoute().getId() + ":" + r.getStop().getId()).collect(Collectors.toList());
        // The first saved pair not among those ten; findFirst().get() throws if every pair fits,
        // so the test needs more than ten favourites across the two routes.
        int[] later = pairs.stream().filter(p -> !listed.contains(p[0] + ":" + p[1])).findFirst().get();
        Intent intent = new Intent().putExtra("ROUTE_ID", later[0]).putExtra("STOP_ID", later[1]);
        RouteInfoActivity activity = Robolectric.buildActivity(RouteInfoActivity.class, intent).setup().visible().get();
        Button fav = activity.findViewById(R.id.btnAddFav);
        // The label must turn to unsave even though this pair lies outside the first ten
        // favourites.
        assertTrue(AppHost.waitFor(() -> activity.getString(R.string.unsave).equals(fav.getText().toString())));
    }
}
