/*
 * Drives RouteSchedulesActivity under Robolectric against the test data layer and the recording
 * map from MapStandIn. It checks the direction's stop list, the pins and line on the map, the
 * info-window times, direction switching, saving a favourite and the live-vehicle button. Screens
 * are opened through start, which records each controller in the static opened list so that
 * tearDown can pause and stop them all through stopAll. open also waits until the stop list has
 * rows. Map checks read MapStandIn.last, so they only hold for the screen opened most recently.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.Stop;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Route schedules: a direction's stops in the list and on the map, times per stop, save, live vehicles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapStandIn.MapFragmentShadow.class, MapStandIn.CameraShadow.class, MapStandIn.BitmapShadow.class})
public class RouteSchedulesTest {
    // Route ids as passed in the ROUTE_ID extra; tests compare them with the extras of started
    // intents and pass them to the data layer for expected values.
    private static final int M7 = 1, M50 = 2, SUBWAY_1 = 5;
    /** Screens a test opened; stopping them ends their vehicle refresh timers. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    // Set in setUp and used to compute the departure times the screen should show, and to read
    // saved favourites directly instead of through the UI.
    private DataAccessLayer dal;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.afternoonClock();
        dal = TestEnv.dataLayer();
    }

    @After
    public void tearDown() {
        stopAll();
    }

    // Static and package-visible so VehicleLocationTest can reuse it; clearing the list keeps a
    // later test from pausing and stopping the same controllers a second time.
    static void stopAll() {
        for (ActivityController<?> c : opened)
            c.pause().stop();
        opened.clear();
    }

    // setup runs the create, start and resume lifecycle and visible attaches the window, so views
    // can be found, laid out and clicked; a stopId of 0 is what the tests pass when no stop is
    // chosen.
    static <T extends Activity> T start(Class<T> screen, int routeId, int stopId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ROUTE_ID", routeId).putExtra("STOP_ID", stopId);
        ActivityController<T> c = Robolectric.buildActivity(screen, i).setup().visible();
        opened.add(c);
        return c.get();
    }

    // The assert fails the test if the list never gets a row within AppHost.waitFor's limit; it
    // does not wait for a particular direction.
    static RouteSchedulesActivity open(int routeId, int stopId) throws Exception {
        RouteSchedulesActivity a = start(RouteSchedulesActivity.class, routeId, stopId);
        assertTrue(AppHost.waitFor(() -> !stops(a).isEmpty()));
        return a;
    }

    // Returns the stop ids in adapter order; while the adapter is still null the result is empty
    // instead of throwing, which lets open poll it.
    static List<Integer> stops(Activity a) {
        ListView list = a.findViewById(R.id.listStops);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            ids.add(((Stop) list.getAdapter().getItem(i)).getId());
        return ids;
    }

    /** The times line of the first trip in a stop marker's info window. */
    static String infoTimes(MapStandIn map, String stopId) {
        // Reads position 0 of the info window's trip list, building the row view itself through
        // getView with no parent.
        ListView trips = map.infoWindow(map.pin(stopId)).findViewById(R.id.trip_list);
        return ((TextView) trips.getAdapter().getView(0, null, trips).findViewById(R.id.txtTimes)).getText().toString();
    }

    private static void tapRow(Activity a, int position) {
        // Runs 100 ms of main-looper time first so the list has laid out its children; getChildAt
        // counts laid-out rows only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ListView) a.findViewById(R.id.listStops)).getChildAt(position).performClick();
    }

    private static String snackbar(Activity a) {
        // Null until a snackbar has been shown, which lets the waitFor checks below poll with
        // equals without throwing.
        TextView text = a.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void stopsOfTheDirectionWithTimesPerStopAndTheFullSchedule() throws Exception {
        // 7 Av/W 45 St is served by direction 1 only: the screen moves there by itself
        RouteSchedulesActivity a = open(M7, 5);
        // open only waited for some rows; this waits until the list has switched to the direction
        // that contains stop 5.
        assertTrue(AppHost.waitFor(() -> stops(a).contains(5)));
        assertEquals(List.of(16, 4, 5, 6, 17), stops(a));
        MapStandIn map = MapStandIn.last;
        // Only the first five pins are compared, one per stop in list order, because vehicle pins
        // can follow them.
        assertEquals(List.of("16", "4", "5", "6", "17"), map.snippets().subList(0, 5));
        // The line drawn last has one point per stop of the direction, five here.
        assertEquals(5, map.lines.get(map.lines.size() - 1).getPoints().size());
        // once the list has settled the selected stop shows its next three times
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Once the list has settled, the marker of the stop passed in the intent has opened its
        // info window.
        assertTrue(map.pin("5").infoShown);
        StringBuilder next = new StringBuilder();
        // Expected text: the first trip's next three departures at stop 5, each in the device's
        // time format and followed by two spaces, trailing spaces included, e.g. "2:05 PM  2:20 PM
        // 2:35 PM  ".
        for (Time t : dal.getRouteDepartureTime(dal.getRoute(M7), dal.getStop(5), new Date(), 3).getDepartureTimes().get(0).getDepartureTimes())
            next.append(t.toString(DateFormat.getTimeFormat(a))).append("  ");
        assertEquals(next.toString(), infoTimes(map, "5"));
        AppHost.screenshot(a, "route_schedules");

        // Row 3 of [16, 4, 5, 6, 17] is stop 6, so tapping it moves the open info window to pin
        // "6".
        tapRow(a, 3);
        assertTrue(map.pin("6").infoShown);
        // a stop tapped on the map; its info window opens the full schedule
        map.click(map.pin("4"));
        assertTrue(map.pin("4").infoShown);
        map.clickInfoWindow(map.pin("4"));
        // The info-window click started FullScheduleActivity with the route and the stop whose
        // window was clicked.
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScheduleActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(M7, full.getIntExtra("ROUTE_ID", 0));
        assertEquals(4, full.getIntExtra("STOP_ID", 0));
    }

    @Test
    public void switchDirectionReloadsAndOneDirectionRouteHasNoSwitch() throws Exception {
        RouteSchedulesActivity a = open(M7, 0);
        // With no stop chosen the screen shows direction 0, whose stops differ from those of
        // direction 1 checked above.
        assertEquals(List.of(15, 1, 2, 3, 16), stops(a));
        a.findViewById(R.id.btnSwitchDirection).performClick();
        assertTrue(AppHost.waitFor(() -> stops(a).equals(List.of(16, 4, 5, 6, 17))));
        assertEquals(List.of("16", "4", "5", "6", "17"), MapStandIn.last.snippets().subList(0, 5));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSwitchDirection).getVisibility());

        // A route with a single direction keeps the button in the layout but hides it.
        assertEquals(View.INVISIBLE, open(M50, 0).findViewById(R.id.btnSwitchDirection).getVisibility());

        // a stop on neither direction: after trying each one the screen stops reloading
        ListView list = open(M7, 7).findViewById(R.id.listStops);
        // Settling twice and comparing adapter identity proves no further reload happened, since a
        // reload would set a new adapter.
        AppHost.settle();
        ListAdapter shown = list.getAdapter();
        AppHost.settle();
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void saveNeedsASelectedStopAndRefusesADuplicate() throws Exception {
        RouteSchedulesActivity a = open(M7, 0);
        View save = a.findViewById(R.id.btnSave);
        // With no row selected, save shows the select_stop dialog and stores nothing; favourites
        // are read back with a limit of 10.
        save.performClick();
        assertEquals(a.getString(R.string.select_stop), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dal.getFavStopInfo(10, new Date(), null).isEmpty());

        // Row 2 of [15, 1, 2, 3, 16] is stop 2, the stop that isSaved checks next.
        tapRow(a, 2);
        save.performClick();
        assertTrue(dal.isSaved(M7, 2));
        assertTrue(AppHost.waitFor(() -> a.getString(R.string.fav_stop_saved).equals(snackbar(a))));
        // Five seconds of main-looper time pass before the second tap, after the first snackbar's
        // text was seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        save.performClick();
        assertTrue(AppHost.waitFor(() -> a.getString(R.string.cannot_save).equals(snackbar(a))));
        // Still exactly one favourite, so the second save of route 1 at stop 2 added nothing.
        assertEquals(1, dal.getFavStopInfo(10, new Date(), null).size());
    }

    @Test
    public void liveVehiclesOnlyForAgenciesWithAFeed() throws Exception {
        RouteSchedulesActivity a = open(M7, 0);
        MapStandIn map = MapStandIn.last;
        // the feed's direction 0 bus, drawn again by the 5 s refresh
        assertTrue(AppHost.waitFor(() -> map.pin("4711") != null));
        MapStandIn.Pin bus = map.pin("4711");
        // Waits for a pin with the same snippet but a different Pin object, which shows the bus
        // marker was drawn again instead of kept.
        assertTrue(AppHost.waitFor(() -> map.pin("4711") != null && map.pin("4711") != bus));

        View live = a.findViewById(R.id.btnRealtime);
        assertEquals(View.VISIBLE, live.getVisibility());
        // Row 2 is stop 2, which must be passed on as STOP_ID.
        tapRow(a, 2);
        live.performClick();
        Intent vehicles = shadowOf(a).getNextStartedActivity();
        assertEquals(VehicleLocationActivity.class.getName(), vehicles.getComponent().getClassName());
        assertEquals(M7, vehicles.getIntExtra("ROUTE_ID", 0));
        assertEquals(2, vehicles.getIntExtra("STOP_ID", 0));

        // the subway has no feed
        assertEquals(View.GONE, open(SUBWAY_1, 0).findViewById(R.id.btnRealtime).getVisibility());
    }
}
