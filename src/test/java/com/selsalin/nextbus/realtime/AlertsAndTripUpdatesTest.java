/*
 * Runs the alert and trip-update services built by the configured real-time factory against a
 * local feed server, with one poll per run() call. It then checks what the data layer, a route
 * row's alert icon and merged departure lists see. setUp starts the feed and opens the data layer,
 * then resets the real-time services before the factory is created. The alert icon is rendered
 * fresh from the route after each poll and never receives the service object. What it shows
 * therefore comes from state the poll leaves behind, not from the instance the test holds.
 */
package com.selsalin.nextbus.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.AppState;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.ServiceAlert;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.StopDepartureTime;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.Trip;
import com.selsalin.nextbus.data.TripDepartureTimes;
import com.selsalin.nextbus.ui.IRouteDisplay;
import com.selsalin.nextbus.utils.RouteDisplayFactory;
import com.selsalin.nextbus.utils.TaskRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.FeedServer;

/** Alert and trip-update polling through the configured factory against the feed stand-in; one poll is one run() of the service. */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndTripUpdatesTest {
    /**
     * Route ids in the test data, resolved through dal.getRoute by every assertion that uses them.
     */
    private static final int M7 = 1, M50 = 2, BXM2 = 3;
    /**
     * Two stop ids and a trip id; the trip is the one the trip-update feed reports for M7 at
     * SIXTH_AV_45, as the second test asserts.
     */
    private static final int SIXTH_AV_45 = 2, EIGHTH_AV_45 = 8, M7_WKD_0_0800 = 7;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private FeedServer feed;
    private DataAccessLayer dal;
    private AbstractRtServiceFactory factory;

    @Before
    public void setUp() throws Exception {
        feed = TestEnv.startFeed();
        dal = TestEnv.dataLayer();
        // Runs before create(), so the factory is built from whatever state the reset leaves.
        TestEnv.resetRtServices();
        factory = RtServiceFactoryBuilder.create(ctx);
    }

    @After
    public void tearDown() {
        // feed stays null if startFeed threw in setUp; the check keeps tearDown from masking that
        // failure with a NullPointerException.
        if (feed != null)
            feed.stop();
    }

    /** The alert icon of a route row, as the row renders it. */
    private ImageButton alertIcon(int routeId) {
        // A new button on each call, so its visibility and tag show only what renderAlert sets for
        // the route as it stands now.
        ImageButton icon = new ImageButton(ctx);
        IRouteDisplay display = RouteDisplayFactory.createRouteDisplay(ctx);
        display.renderAlert(icon, dal.getRoute(routeId));
        return icon;
    }

    /** Seconds of day from now, as the trip-update service gives them. */
    private static int inSeconds(int seconds) {
        // The long literal keeps seconds * 1000 in long arithmetic, so large offsets cannot
        // overflow int. Example: at 07:00:00, inSeconds(420) gives 25620, which is 07:07:00.
        return new Time(new Date(System.currentTimeMillis() + seconds * 1000L)).getTotalSeconds();
    }

    /**
     * Walks every trip's stop departures and returns the first with a matching trip id, or null
     * when no departure belongs to that trip.
     */
    private static Time departureOf(RouteDepatureTimes times, int tripId) {
        for (TripDepartureTimes t : times.getDepartureTimes())
            for (StopDepartureTime d : t.getRouteDepartureTimes())
                if (d.getTripId() == tripId)
                    return d.getDepartureTime();
        return null;
    }

    @Test
    public void alertPollGivesARouteItsActiveAlert() throws Exception {
        IBusAlertService alerts = factory.createAlertService();
        // Before any poll, the route row shows no alert.
        assertEquals(View.GONE, alertIcon(M50).getVisibility());
        alerts.run();
        // agency 1's feed starts with an agency-wide alert (no route id): it matches no route
        ImageButton icon = alertIcon(M50);
        // The icon's tag carries the alert text the row displays.
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("M50 detoured between 10 Av and 8 Av", icon.getTag());
        assertEquals(ServiceAlert.Severity.INFO, alerts.getAlert(dal.getRoute(M50)).getSeverity());
        // M7's alert has ended
        assertNull(alerts.getAlert(dal.getRoute(M7)));
        assertEquals(View.GONE, alertIcon(M7).getVisibility());
        // BxM2's alert has no end: still active
        assertEquals("BxM2 stop at 8 Av/W 45 St moved", alerts.getAlert(dal.getRoute(BXM2)).getMessage(""));
    }

    @Test
    public void tripUpdatesGiveRealtimeTimesAndMoveTheDeparture() {
        // Polled by casting to Runnable; if the service did not implement it, the cast would throw
        // ClassCastException.
        ITripUpdateService updates = factory.createTripUpdateService();
        ((Runnable) updates).run();
        Route m7 = dal.getRoute(M7);
        Stop stop = dal.getStop(SIXTH_AV_45);
        Map<Trip, List<Time>> times = updates.getTripUpdateTime(m7, stop);
        // Only one M7 trip has an update at this stop.
        assertEquals(1, times.size());
        Trip trip = times.keySet().iterator().next();
        assertEquals(M7_WKD_0_0800, trip.getId());
        // Compared with now + 420 s within 5 s, which allows for the time between the feed's
        // answer and this line.
        assertEquals(inSeconds(420), times.get(trip).get(0).getTotalSeconds(), 5);
        // BxM2 (agency 3) at 8 Av/W 45 St: its departure carries only a delay, so the arrival time is taken
        List<Time> bxm2 = updates.getTripUpdateTimeList(dal.getRoute(BXM2), dal.getStop(EIGHTH_AV_45));
        assertEquals(1, bxm2.size());
        assertEquals(inSeconds(240), bxm2.get(0).getTotalSeconds(), 5);
        // merged into the Monday morning departures: the 08:00 trip now leaves at its real-time time
        RouteDepatureTimes departures = dal.getRouteDepartureTime(m7, stop, TestEnv.date(2026, 12, 14, 7, 50));
        Time scheduled = departureOf(departures, M7_WKD_0_0800);
        assertEquals("08:08", scheduled.toString());
        // The merge changes departures in place; the lookups after it read the same object. The
        // following trip (id + 1) still reads 08:38, so only the trip with an update moves.
        departures.combineWithRealtimeTripUpdates(times);
        assertEquals(times.get(trip).get(0).getTotalSeconds(), departureOf(departures, M7_WKD_0_0800).getTotalSeconds());
        assertEquals("08:38", departureOf(departures, M7_WKD_0_0800 + 1).toString());
    }

    @Test
    public void aFeedThatGoesDownLeavesNoAlertAndNoRealtimeTimes() throws Exception {
        IBusAlertService alerts = factory.createAlertService();
        ITripUpdateService updates = factory.createTripUpdateService();
        alerts.run();
        ((Runnable) updates).run();
        // agency 1's feeds go down: the polled endpoints now point where nothing listens
        ServiceProviderConfig agency1 = AbstractRtServiceFactory.serviceProviderConfigMap.get("1");
        // Port 1 has no listener, so the next poll's connection to either endpoint fails.
        agency1.setAlertEndPoint("http://127.0.0.1:1/alerts");
        agency1.setTripUpdatesEndPoint("http://127.0.0.1:1/trip-updates");
        alerts.run();
        ((Runnable) updates).run();
        // The failed poll leaves no alert for M50, even though the first poll had given it one.
        assertNull(alerts.getAlert(dal.getRoute(M50)));
        assertEquals(View.GONE, alertIcon(M50).getVisibility());
        Stop stop = dal.getStop(SIXTH_AV_45);
        Map<Trip, List<Time>> times = updates.getTripUpdateTime(dal.getRoute(M7), stop);
        // No real-time times remain after the failed poll, so the merge below keeps the scheduled
        // 08:08.
        assertTrue(times.isEmpty());
        RouteDepatureTimes departures = dal.getRouteDepartureTime(dal.getRoute(M7), stop, TestEnv.date(2026, 12, 14, 7, 50));
        departures.combineWithRealtimeTripUpdates(times);
        assertEquals("08:08", departureOf(departures, M7_WKD_0_0800).toString());
    }

    @Test
    public void aPollThatThrowsLeavesLaterPollsScheduled() throws Exception {
        // Atomic because the timer thread increments it while the test thread reads it.
        AtomicInteger polls = new AtomicInteger();
        // The app is marked as started (with a null activity) before scheduling, and marked
        // stopped again in finally whatever the outcome.
        AppState.get().onActivityStarted(null); // in the foreground
        // The first run throws. The test passes only if the timer runs the task again, which shows
        // the exception does not end the periodic schedule. The unit of the period argument 10 is
        // set by schedulePeriodicTimer.
        ScheduledFuture<?> timer = new TaskRunner().schedulePeriodicTimer(() -> {
            if (polls.incrementAndGet() == 1)
                throw new IllegalStateException("feed down");
        }, 10);
        try {
            // The result is asserted, so a waitFor that gives up fails the test rather than
            // passing silently.
            assertTrue(AppHost.waitFor(() -> polls.get() > 1));
        } finally {
            // false lets a run in progress finish instead of interrupting it.
            timer.cancel(false);
            AppState.get().onActivityStopped(null);
        }
    }
}
