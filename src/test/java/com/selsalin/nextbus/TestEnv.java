package com.selsalin.nextbus;

import android.content.Context;

import com.google.firebase.provider.FirebaseInitProvider;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.DatabaseHelper;
import com.selsalin.nextbus.realtime.gtfs.GtfsRtServiceFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubs.FeedServer;

/** Test helpers: the shipped stop database in a fresh app, dates. */
public class TestEnv {

    /** Forgets the data layer cached by an earlier test (its database belongs to that test's app). */
    public static void resetDataLayer() throws Exception {
        // Reflection on a private static field. Renaming _da in DataLayerFactory fails here at run
        // time with NoSuchFieldException, not at compile time.
        Field f = DataLayerFactory.class.getDeclaredField("_da");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Forgets the alert and trip-update services an earlier test's factory made (they are static). */
    public static void resetRtServices() throws Exception {
        for (String name : new String[] {"busAlertService", "tripUpdateService"}) {
            // Same reflection rule: these names must match GtfsRtServiceFactory's static fields
            // exactly.
            Field f = GtfsRtServiceFactory.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Starts FirebaseInitProvider as the system would, and the feed stand-in; null when this JVM
     * already serves the feed (AppHost keeps one running in each Robolectric sandbox).
     */
    public static FeedServer startFeed() throws Exception {
        // Run on every call, since each Robolectric test gets a fresh application.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selsalin.nextbus.nyc.firebaseinitprovider");
        try {
            // A BindException means the port is taken; that is read as this JVM already serving
            // the feed, and the caller gets null.
            return FeedServer.start(FeedServer.PORT);
        } catch (BindException e) {
            return null;
        }
    }

    /** Copies the shipped stop database as the first run does and returns the configured data layer. */
    public static DataAccessLayer dataLayer() throws Exception {
        resetDataLayer();
        Context context = RuntimeEnvironment.getApplication();
        // Copied before getDataAccessLayer so the new layer opens this app's copy.
        new DatabaseHelper(context).createStopDatabase();
        return DataLayerFactory.getDataAccessLayer(context);
    }

    /**
     * Moves the default time zone so that "now" is early afternoon local time: the app reads the
     * clock through new Date(), and the shipped timetable runs from 05:00 to 01:00.
     */
    public static void afternoonClock() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Only the hour is shifted; minutes stay as in UTC. At 09:xx UTC the offset is +5 h and
        // local time reads 14:xx; at 22:xx UTC it is -8 h.
        int offsetHours = 14 - utc.get(Calendar.HOUR_OF_DAY);
        // Changes the default zone for the rest of the JVM; nothing here restores it.
        TimeZone.setDefault(new SimpleTimeZone(offsetHours * 3600 * 1000, "GMT"));
    }

    public static Date date(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so equal arguments always give equal Dates.
        c.clear();
        // month is 1-based here, while Calendar's is 0-based. The default zone applies, so
        // afternoonClock shifts the result.
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }
}
