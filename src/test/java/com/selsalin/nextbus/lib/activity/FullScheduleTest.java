/*
 * Robolectric test of FullScheduleActivity: moving between days with the date picker and the
 * next/previous buttons changes the trip cards, and the star button toggles the favourite. setUp
 * edits the app's SQLite file directly so that no calendar row runs on Saturday or Sunday, then
 * resets the data layer so a fresh one reads the altered table. expect wraps every date change: it
 * keeps the current adapter, runs the action, and waits either for a new adapter whose first
 * departure matches or for the no-service view, then checks the date field. pickDate and firstTime
 * are the two pieces it builds on.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.utils.AppProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScheduleTest {
    private DataAccessLayer dal;
    /**
     * Assigned by the test before expect or pickDate run, since both read it.
     */
    private FullScheduleActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Its return value is discarded; dal is fetched only after the database edit and reset
        // below.
        TestEnv.dataLayer();
        // the shipped calendars run every day; without weekend days a Saturday has no service
        Context ctx = RuntimeEnvironment.getApplication();
        String path = ctx.getDatabasePath(AppProperties.getInstance(ctx).getDBName()).getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // No WHERE clause, so every calendar row loses both weekend days.
        db.execSQL("update calendar set sat = 0, sun = 0");
        // The connection is closed before the data layer is reset and fetched again.
        db.close();
        TestEnv.resetDataLayer();
        // Fetched after the reset, so the factory builds the layer over the updated calendar
        // table.
        dal = DataLayerFactory.getDataAccessLayer(ctx);
    }

    /** First departure of the first card, or "" while none is shown. */
    private String firstTime(RecyclerView cards) {
        // "" never equals an expected time, so waitFor keeps polling while no card is bound yet.
        if (cards.getChildCount() == 0)
            return "";
        ListView times = cards.getChildAt(0).findViewById(R.id.fullScheduleList);
        // The card's list may have no adapter before its times load; item 0's toString is the
        // shown time, such as "05:25".
        return times.getAdapter() == null ? "" : times.getAdapter().getItem(0).toString();
    }

    /** Runs the action, then waits for a new list whose first departure is first (none: no service). */
    private void expect(Runnable action, int year, int month, int day, String first) throws Exception {
        RecyclerView cards = activity.findViewById(R.id.trip_list);
        // Kept before the action, so a list still showing from the previous day cannot satisfy the
        // wait even when its first time is the same.
        RecyclerView.Adapter<?> before = cards.getAdapter();
        action.run();
        // null means no service that day: the cards must hide and the no_service view must show.
        if (first == null) {
            assertTrue(AppHost.waitFor(() -> cards.getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.no_service).getVisibility());
        } else {
            assertTrue(AppHost.waitFor(() -> cards.getAdapter() != before && cards.getVisibility() == View.VISIBLE
                    && firstTime(cards).equals(first)));
        }
        // The date field is checked in both branches, against the default DateFormat of midnight
        // on the expected day.
        String date = DateFormat.getDateInstance().format(TestEnv.date(year, month, day, 0, 0));
        assertEquals(date, ((TextView) activity.findViewById(R.id.editTextDate)).getText().toString());
    }

    private void pickDate(int year, int month, int day) {
        activity.findViewById(R.id.editTextDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so December, passed as 12, is set as 11.
        picker.getDatePicker().updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void daysChangeTheScheduleAndTheStarSavesTheFavourite() throws Exception {
        // Saved before the screen opens, so the star starts as ic_favorite.
        dal.saveFavoriteRouteStop(1, 5);
        Intent intent = new Intent().putExtra("ROUTE_ID", 1).putExtra("STOP_ID", 5);
        activity = Robolectric.buildActivity(FullScheduleActivity.class, intent).setup().visible().get();
        TextView stop = activity.findViewById(R.id.txtStop);
        assertTrue(AppHost.waitFor(() -> stop.length() > 0));
        ImageButton star = activity.findViewById(R.id.btnSave);
        assertEquals(R.drawable.ic_favorite, shadowOf(star.getDrawable()).getCreatedFromResId());

        expect(() -> pickDate(2026, 12, 24), 2026, 12, 24, "05:25"); // Thursday: weekday service
        AppHost.screenshot(activity, "full_schedule");
        View next = activity.findViewById(R.id.btnNextDay);
        expect(next::performClick, 2026, 12, 25, "05:40"); // Christmas: weekend service
        expect(next::performClick, 2026, 12, 26, null); // Saturday: no service
        // Previous day from the 26th returns to the 25th: a new adapter must appear even though
        // its first time, 05:40, matches what the 25th showed before.
        expect(activity.findViewById(R.id.btnPreviousDay)::performClick, 2026, 12, 25, "05:40");

        // The first click unsaves, since the pair was saved before the screen opened, and the
        // second saves again; both effects are checked with no wait.
        star.performClick();
        assertFalse(dal.isSaved(1, 5));
        assertEquals(R.drawable.ic_unfav, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertTrue(dal.isSaved(1, 5));
        assertEquals(R.drawable.ic_favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
    }
}
