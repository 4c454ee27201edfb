package com.selsalin.nextbus;

import android.content.Context;

import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/** Test helpers: the shipped stop database in a fresh app, dates. */
public class TestEnv {

    /** Forgets the data layer cached by an earlier test (its database belongs to that test's app). */
    public static void resetDataLayer() throws Exception {
        Field f = DataLayerFactory.class.getDeclaredField("_da");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Copies the shipped stop database as the first run does and returns the configured data layer. */
    public static DataAccessLayer dataLayer() throws Exception {
        resetDataLayer();
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseHelper(context).createStopDatabase();
        return DataLayerFactory.getDataAccessLayer(context);
    }

    public static Date date(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }
}
