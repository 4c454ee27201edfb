/*
 * Tests VehicleLocationActivity through RouteSchedulesTest.start and stopAll, so its screens are
 * stopped after each test the same way. With a feed bus near the stop, the map shows the
 * direction's stops plus that bus, and the panel shows the distance and an arrival time. Without a
 * bus, the panel shows "-" and the next scheduled time, or the no-service message when the route
 * does not stop there. The last test holds the map callback until the screen has stopped and
 * checks that the bus is then drawn once and never redrawn.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.maps.MapStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.List;

/** Live vehicles of a route at a stop: the map, the approaching bus, else the timetable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapStandIn.MapFragmentShadow.class, MapStandIn.CameraShadow.class, MapStandIn.BitmapShadow.class})
public class VehicleLocationTest {
    // Route ids as sent in the ROUTE_ID extra and used for the data-layer lookups of expected
    // times.
    private static final int M7 = 1, M50 = 2;
    private DataAccessLayer dal;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.afternoonClock();
        dal = TestEnv.dataLayer();
    }

    @After
    public void tearDown() {
        RouteSchedulesTest.stopAll();
    }

    /** Opens the screen; waits for an arrival in its panel. */
    private static VehicleLocationActivity open(int routeId, int stopId) throws Exception {
        VehicleLocationActivity a = RouteSchedulesTest.start(VehicleLocationActivity.class, routeId, stopId);
        // Waits until the arrival field has any text, the point from which the panel's fields are
        // read.
        assertTrue(AppHost.waitFor(() -> text(a, R.id.txtEstArrivalTimeValue).length() > 0));
        return a;
    }

    private static String text(VehicleLocationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void approachingBusWithDistanceAndArrival() throws Exception {
        // 7 Av/W 45 St: direction 1 only; the feed's bus 4712 is 180 m before it, due in 90 s
        VehicleLocationActivity a = open(M7, 5);
        MapStandIn map = MapStandIn.last;
        // The five stops of direction 1, in order, followed by the bus pin, and no other pins.
        assertEquals(List.of("16", "4", "5", "6", "17", "4712"), map.snippets());
        assertEquals(1, map.lines.size());
        // The rotation stored from the bus's MarkerOptions, compared within 0.01.
        assertEquals(209, map.pin("4712").rotation, 0.01);
        assertEquals("M7", text(a, R.id.txtRoute));
        assertEquals("7 Av/W 45 St", text(a, R.id.txtStopValue));
        // 180 m is 180 / 1609.344 ≈ 0.1118 mi, shown with two decimals as 0.11.
        assertEquals("0.11 mi", text(a, R.id.txtDistanceValue));
        long now = System.currentTimeMillis();
        // Uses Time.toString with no format, unlike the scheduled case below, and accepts either
        // 60 s or 90 s from now.
        assertTrue(List.of(new Time(new Date(now + 60000)).toString(), new Time(new Date(now + 90000)).toString())
                .contains(text(a, R.id.txtEstArrivalTimeValue)));
        AppHost.screenshot(a, "vehicle_location");
    }

    @Test
    public void withoutBusTheNextScheduledTimeAndWithoutServiceItsMessage() throws Exception {
        // no M50 bus in the feed
        VehicleLocationActivity a = open(M50, 11);
        assertEquals("-", text(a, R.id.txtDistanceValue));
        // Expected value: the first departure of the first trip at stop 11 after now, shown in the
        // device's time format.
        Time next = dal.getRouteDepartureTime(dal.getRoute(M50), dal.getStop(11), new Date())
                .getDepartureTimes().get(0).getDepartureTimes().get(0);
        assertEquals(next.toString(DateFormat.getTimeFormat(a)), text(a, R.id.txtEstArrivalTimeValue));
        // M7 does not stop at W 49 St/7 Av
        VehicleLocationActivity none = open(M7, 11);
        assertEquals("W 49 St/7 Av", text(none, R.id.txtStopValue));
        // The stop name is still shown when the route has no service there.
        assertEquals(none.getString(R.string.no_service_available), text(none, R.id.txtEstArrivalTimeValue));
    }

    @Test
    public void leftBeforeItsStopsLoadedTheScreenStartsNoRefresh() throws Exception {
        // While hold is set, getMapAsync parks the ready callback in held instead of posting it.
        MapStandIn.MapFragmentShadow.hold = true;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VehicleLocationActivity.class).putExtra("ROUTE_ID", M7).putExtra("STOP_ID", 5);
        // Only setup, no visible, and the controller is not added to opened; it is paused and
        // stopped by hand right away.
        ActivityController<VehicleLocationActivity> left = Robolectric.buildActivity(VehicleLocationActivity.class, i).setup();
        // Kept now because open below makes a new map and replaces MapStandIn.last.
        MapStandIn map = MapStandIn.last;
        left.pause().stop();
        // Cleared before the second screen opens, so its map arrives normally, while held still
        // has the first screen's callback.
        MapStandIn.MapFragmentShadow.hold = false;
        open(M50, 11);
        // the map and then the stops come after the user left; the bus is drawn once
        MapStandIn.MapFragmentShadow.held.run();
        assertTrue(AppHost.waitFor(() -> map.pin("4712") != null));
        MapStandIn.Pin bus = map.pin("4712");
        // A real sleep longer than the refresh period, then a settle; the same Pin object
        // afterwards shows no redraw took place.
        Thread.sleep(VehicleLocationActivity.REFRESH_PERIOD + 1000);
        AppHost.settle();
        assertSame(bus, map.pin("4712"));
    }
}
