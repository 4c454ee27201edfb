/*
 * Exercises SearchActivity's form: an empty search shows the enterRouteName error, a route alone
 * shows enterStopName, and a route with a stop lists exactly one RouteDepatureTimes whose row then
 * fills with departure times. The route field is then edited by text to a route that does not
 * serve the stop, and a new search yields no rows. Suggestions are chosen with pick, which
 * imitates the drop-down and needs the field's adapter first, so the test waits for each adapter
 * before picking.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.utils.RouteDisplayFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.afternoonClock();
        TestEnv.dataLayer();
    }

    /** Taps the suggestion that starts with prefix, as the drop-down does. */
    private static void pick(AutoCompleteTextView field, String prefix) {
        // Scans suggestions in adapter order and takes the first whose toString starts with
        // prefix. It copies that row's text into the field, then fires the item click listener, if
        // any, with the position as both position and id and no parent view. It throws when
        // nothing matches.
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().startsWith(prefix)) {
                View row = adapter.getView(i, null, null);
                field.setText(((TextView) row).getText());
                if (field.getOnItemClickListener() != null)
                    field.getOnItemClickListener().onItemClick(null, row, i, i);
                return;
            }
        }
        throw new AssertionError("no suggestion " + prefix);
    }

    @Test
    public void emptyFieldsAskForInputThenARouteAndStopAreListed() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        AutoCompleteTextView route = activity.findViewById(R.id.autoCompleteRoute);
        AutoCompleteTextView stop = activity.findViewById(R.id.autoCompleteStop);
        TextView error = activity.findViewById(R.id.txtErrorMsg);
        View search = activity.findViewById(R.id.btnSearch);

        search.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.enterRouteName), error.getText().toString());

        assertTrue(AppHost.waitFor(() -> route.getAdapter() != null));
        // The trailing space keeps a longer route name that begins with "M7" from matching first.
        pick(route, "M7 ");
        search.performClick();
        assertEquals(activity.getString(R.string.enterStopName), error.getText().toString());

        assertTrue(AppHost.waitFor(() -> stop.getAdapter() != null));
        pick(stop, "7 Av/W 45 St");
        search.performClick();
        assertEquals(View.GONE, error.getVisibility());
        ListView list = activity.findViewById(R.id.routelist);
        // One result only: route M7 at stop 5, the stop picked above.
        assertEquals(1, list.getAdapter().getCount());
        RouteDepatureTimes found = (RouteDepatureTimes) list.getAdapter().getItem(0);
        assertEquals("M7", found.getRoute().getShortName());
        assertEquals(5, found.getStop().getId());
        // the row fills with its departures
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 1
                && ((LinearLayout) list.getChildAt(0).findViewById(R.id.trip_departuretime_list)).getChildCount() > 0));
        AppHost.screenshot(activity, "search");

        // the route text edited afterwards: M50 does not serve the stop loaded for M7
        route.setText(RouteDisplayFactory.createRouteDisplay(activity).getDisplay(DataLayerFactory.getDataAccessLayer(activity).getRoute(2)));
        search.performClick();
        assertEquals(0, list.getAdapter().getCount());
    }
}
