/*
 * Drives the all-routes screen under Robolectric. The test waits for the route list to fill from
 * background loading, checks the agency chips and the sorted short names, filters the list with
 * chips, and checks that tapping a route starts the schedules screen with that route's id. setUp
 * starts the host and copies the database before the activity is built, so the screen reads the
 * shipped rows.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Native graphics mode makes the screenshot draw real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllRoutesTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Drops any cached data layer and copies the database, so the activity picks up this
        // test's database.
        TestEnv.dataLayer();
    }

    /**
     * Reads every adapter item, not just the laid-out rows, as route short names in adapter order.
     */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((Route) list.getAdapter().getItem(i)).getShortName());
        return names;
    }

    @Test
    public void sortedRoutesFollowTheAgencyChipsAndOpenTheirSchedules() throws Exception {
        AllRoutesActivity activity = Robolectric.buildActivity(AllRoutesActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.routelist);
        // Rows exist only after the background load reaches the main thread and layout runs, so
        // the test polls the main looper.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 5));
        // the agencies NycDataAccessLayer keeps, one chip each; routes of the dropped agency (X27) are not listed
        ChipGroup group = activity.findViewById(R.id.agents_chip_group);
        Set<String> chips = new HashSet<>();
        for (int i = 0; i < group.getChildCount(); i++)
            chips.add(((Chip) group.getChildAt(i)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("MTA", "MTA Bus", "Long Island", "Subway")), chips);
        // Short names are in plain string order, which puts "1" first and M50 before M7.
        assertEquals(Arrays.asList("1", "BxM2", "M50", "M7", "PW"), shown(list));
        AppHost.screenshot(activity, "all_routes");

        // chipNone empties the list and chipAll brings back every route.
        activity.findViewById(R.id.chipNone).performClick();
        assertEquals(0, list.getAdapter().getCount());
        activity.findViewById(R.id.chipAll).performClick();
        assertEquals(5, list.getAdapter().getCount());
        // With all chips on, clicking the chip with that agency name turns it off and removes that
        // agency's routes, here M50 and M7.
        for (int i = 0; i < group.getChildCount(); i++)
            if (((Chip) group.getChildAt(i)).getText().toString().equals("MTA"))
                group.getChildAt(i).performClick();
        assertEquals(Arrays.asList("1", "BxM2", "PW"), shown(list));

        // The adapter updates at once, but the rows lay out again later, so the test waits for
        // three children before clicking one.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 3));
        // Row 1 is BxM2, whose route id is 3.
        list.getChildAt(1).performClick();
        // Robolectric records the started intent instead of launching the activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteSchedulesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("ROUTE_ID", 0));
    }
}
