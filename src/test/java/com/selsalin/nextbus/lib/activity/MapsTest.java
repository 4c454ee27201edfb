/*
 * Robolectric tests of GoogleMapView, MainActivity's map card and RouteStopMapActivity, with the
 * map replaced by the MapStandIn shadows named in @Config. MapStandIn.last exposes the newest map,
 * with its pins, snippets, camera, click and moveTo, so a test first builds an activity and then
 * calls waitForPins to poll until that map has pins. next reads the screen a pin click started and
 * checks its class. On the stops maps a snippet is a stop id; on the route map it is a route-stop
 * id read with RouteStopId.parse.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.RouteStopId;
import com.selsalin.nextbus.maps.MapStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The stops maps (map screen and home card) and the map of a route's stops. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapStandIn.MapFragmentShadow.class, MapStandIn.CameraShadow.class, MapStandIn.BitmapShadow.class})
public class MapsTest {
    /** Stops in the view at zoom 16 on the default location, nearest first (3, 7, 12 lie east or west of it). */
    private static final List<String> VISIBLE = List.of("5", "2", "8", "11", "4", "6", "13", "1", "9", "10", "14");

    // The data layer is prepared before any activity in a test is built.
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.dataLayer();
    }

    // Reads MapStandIn.last before waiting, so the activity whose map is wanted must have been
    // built just before this call.
    private static MapStandIn waitForPins() throws Exception {
        MapStandIn map = MapStandIn.last;
        assertTrue(AppHost.waitFor(() -> !map.pins.isEmpty()));
        return map;
    }

    // getNextStartedActivity consumes the recorded intent; it is returned so callers can check its
    // extras.
    private static Intent next(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void stopsMapPinsTheVisibleStopsAndOpensStopInfo() throws Exception {
        GoogleMapView a = Robolectric.buildActivity(GoogleMapView.class).setup().get();
        MapStandIn map = waitForPins();
        // The whole list is compared, so both the set of stops and their nearest-first order must
        // match.
        assertEquals(VISIBLE, map.snippets());
        map.click(map.pin("11"));
        assertEquals(11, next(a, StopInfoActivity.class).getIntExtra("STOP_ID", 0));
        // zoomed out to the whole city: no pins
        map.moveTo(map.camera.target, 11);
        AppHost.settle();
        assertTrue(map.pins.isEmpty());
    }

    @Test
    public void homeCardMapPinsTheVisibleStopsAndOpensStopInfo() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapStandIn map = waitForPins();
        assertEquals(VISIBLE, map.snippets());
        map.click(map.pin("5"));
        assertEquals(5, next(home, StopInfoActivity.class).getIntExtra("STOP_ID", 0));
        // a quick pan south, then on to Port Washington: where the camera rests, its stop alone
        map.moveTo(new LatLng(40.70, -74.01), 16);
        // Two moves back to back: waiting for only stop 28, then settling and checking again,
        // shows that a late result from the first move does not replace it.
        map.moveTo(new LatLng(40.82927, -73.68716), 16);
        assertTrue(AppHost.waitFor(() -> map.snippets().equals(List.of("28"))));
        AppHost.settle();
        assertEquals(List.of("28"), map.snippets());
    }

    @Test
    public void routeStopMapPinsEveryStopAndOpensTheFullSchedule() throws Exception {
        // Only ROUTE_ID is passed; no stop is given.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RouteStopMapActivity.class).putExtra("ROUTE_ID", 1);
        RouteStopMapActivity a = Robolectric.buildActivity(RouteStopMapActivity.class, i).setup().get();
        MapStandIn map = waitForPins();
        Set<Integer> stops = new HashSet<>();
        // Every snippet must parse to route 1, and the collected stop ids must equal these nine
        // exactly; the set ignores order and duplicates.
        for (String s : map.snippets()) {
            assertEquals(1, RouteStopId.parse(s).getRouteId());
            stops.add(RouteStopId.parse(s).getStopId());
        }
        assertEquals(Set.of(15, 1, 2, 3, 16, 4, 5, 6, 17), stops);
        // A pin click opens the full schedule with both the route and that pin's own stop.
        map.click(map.pins.get(0));
        Intent full = next(a, FullScheduleActivity.class);
        assertEquals(1, full.getIntExtra("ROUTE_ID", 0));
        assertEquals(RouteStopId.parse(map.pins.get(0).snippet).getStopId(), full.getIntExtra("STOP_ID", 0));
    }

    /** Stops loaded before the map arrives are drawn when it comes; a recreated screen keeps its route. */
    @Test
    public void routeStopMapDrawsStopsThatCameFirstAndKeepsItsRouteWhenRecreated() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RouteStopMapActivity.class).putExtra("ROUTE_ID", 2);
        // While hold is set the map's arrival is kept in held; settle lets the stop query finish
        // first, and running held afterwards delivers the map to a screen whose stops are already
        // loaded.
        MapStandIn.MapFragmentShadow.hold = true;
        ActivityController<RouteStopMapActivity> c = Robolectric.buildActivity(RouteStopMapActivity.class, i).setup();
        AppHost.settle();
        // Cleared before held runs, so maps created later, including after recreate, arrive at
        // once.
        MapStandIn.MapFragmentShadow.hold = false;
        MapStandIn.MapFragmentShadow.held.run();
        assertEquals(5, waitForPins().pins.size());

        // The rebuilt screen gets a new map; waitForPins reads it through MapStandIn.last, and its
        // pins must still belong to route 2.
        c.recreate();
        MapStandIn map = waitForPins();
        assertEquals(5, map.pins.size());
        assertEquals(2, RouteStopId.parse(map.pins.get(0).snippet).getRouteId());
    }
}
