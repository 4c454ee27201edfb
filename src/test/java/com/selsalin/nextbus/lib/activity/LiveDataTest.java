package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.maps.MapStandIn;
import com.selsalin.nextbus.realtime.RtServiceFactoryBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Alerts and trip updates from the feed stand-in, as route rows and route schedules show them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapStandIn.MapFragmentShadow.class, MapStandIn.CameraShadow.class, MapStandIn.BitmapShadow.class})
public class LiveDataTest {
    // Route ids and stop ids are separate ranges. M50 and SIXTH_AV_45 share the value 2 but name
    // different things.
    private static final int M7 = 1, M50 = 2, SIXTH_AV_45 = 2, W49_7AV = 11;
    private final Context ctx = RuntimeEnvironment.getApplication();
    // weekdayAt changes the zone for the whole process, so the original is kept for tearDown.
    private final TimeZone zone = TimeZone.getDefault();
    private DataAccessLayer dal;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        dal = TestEnv.dataLayer();
        TestEnv.resetRtServices();
    }

    @After
    public void tearDown() {
        RouteSchedulesTest.stopAll();
        // Restore the zone so later tests do not inherit the shifted clock.
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone: now is hh:mm on the latest weekday up to today (the delayed trips run on weekdays). */
    private static void weekdayAt(int hour, int minute) {
        long now = System.currentTimeMillis();
        // The fields read in UTC, and the zone is set to the difference, so local time reads
        // hh:mm. For example, at 14:30 UTC on a Wednesday, weekdayAt(8, 6) gives −6 h 24 min =
        // −23,040,000 ms.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now);
        // Seconds are zeroed but milliseconds keep now's value, so the offset is a whole number of
        // seconds. At most about four days back, it still fits the int cast.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
        // weekend, or the exception date 12-25 (no weekday service)
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || c.get(Calendar.MONTH) == Calendar.DECEMBER && c.get(Calendar.DATE) == 25)
            c.add(Calendar.DATE, -1);
        // an id java.time knows, whatever the offset
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "GMT"));
    }

    /** now + 7 min as shown; the feed counts from its last poll (every 20 s) */
    private List<String> late() {
        java.text.DateFormat format = DateFormat.getTimeFormat(ctx);
        long now = System.currentTimeMillis();
        // 390,000 ms is 6 min 30 s and 440,000 ms is 7 min 20 s. The minute shown must match one
        // of the two, whichever poll the feed counted from.
        return List.of(new Time(new Date(now + 390000)).toString(format), new Time(new Date(now + 440000)).toString(format));
    }

    /** The first route row on the stop info screen, loaded. */
    private static View row(int stopId) throws Exception {
        ListView list = RouteSchedulesTest.start(StopInfoActivity.class, 0, stopId).findViewById(R.id.stoproutelist);
        // Waits until the first row has stopped loading, not just until it exists.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.progressLoading).getVisibility() == View.GONE));
        return list.getChildAt(0);
    }

    @Test
    public void activeAlertShowsItsIconAndTextOnTheRouteRows() throws Exception {
        // before the service's first poll (2 s after it starts, while a screen is open) there is no icon
        assertEquals(View.GONE, row(W49_7AV).findViewById(R.id.txtAlert).getVisibility());
        // Polls the service until M50 has an alert. Exceptions while it is not ready count as not
        // yet.
        var alerts = RtServiceFactoryBuilder.create(ctx).createAlertService();
        assertTrue(AppHost.waitFor(() -> {
            try { return alerts.getAlert(dal.getRoute(M50)) != null; } catch (Exception e) { return false; }
        }));
        // The row is rebuilt after the alert arrives, so the icon reflects the polled state.
        View icon = row(W49_7AV).findViewById(R.id.txtAlert);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals("M50 detoured between 10 Av and 8 Av", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // M7's alert has ended
        assertEquals(View.GONE, row(SIXTH_AV_45).findViewById(R.id.txtAlert).getVisibility());
    }

    @Test
    public void delayedTripMovesItsDepartureInRowsAndRouteSchedules() throws Exception {
        // weekday 08:06: M7's 08:00 trip is due at 6 Av/W 45 St at 08:08; the feed has it 5 min late, at now + 7 min
        weekdayAt(8, 6);
        View row = row(SIXTH_AV_45);
        assertEquals("M7", ((TextView) row.findViewById(R.id.txtRoute)).getText().toString());
        // The scheduled 08:08 is shown in the device time format, followed by "(".
        String scheduled = new Time(8, 8, 0).toString(DateFormat.getTimeFormat(ctx));
        assertTrue(((TextView) row.findViewById(R.id.txtComing)).getText().toString().startsWith(scheduled + "("));
        var updates = RtServiceFactoryBuilder.create(ctx).createTripUpdateService();
        // Waits until the feed holds an update for M7 at this stop before rebuilding the row.
        assertTrue(AppHost.waitFor(() -> updates.getTripUpdateTime(dal.getRoute(M7), dal.getStop(SIXTH_AV_45)) != null));

        row = row(SIXTH_AV_45);
        // no longer "due in 2 min": first of the later departures
        assertEquals(View.GONE, row.findViewById(R.id.txtComing).getVisibility());
        String later = ((TextView) row.findViewById(R.id.txtLater)).getText().toString();
        // Only the first word is compared. The full text is the failure message.
        assertTrue(later, late().contains(later.split(" +")[0]));

        RouteSchedulesTest.open(M7, SIXTH_AV_45);
        MapStandIn map = MapStandIn.last;
        assertTrue(AppHost.waitFor(() -> map.pin("2") != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String times = RouteSchedulesTest.infoTimes(map, "2");
        // The pin for stop 2 must show the same delayed time as the row.
        assertTrue(times, late().contains(times.split(" +")[0]));
    }
}
