/*
 * Robolectric tests drive the favourites list on MainActivity and FavStopsActivity, and the row
 * popup menu on NearbyActivity and FavStopsActivity, against the data layer that TestEnv provides.
 * Each test seeds or checks route/stop pairs through the shared dal field, builds activities, and
 * polls with AppHost.waitFor, because rows fill in asynchronously. setUp must run first: it starts
 * AppHost, resets the real-time services and sets the clock before the data layer is fetched. Row
 * checks reuse NearbyTest.departuresShown and NearbyTest.text, so a change to those helpers
 * changes what these tests accept.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Favourites with next departures on home and on the favourites screen; save and remove from a row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesTest {
    /**
     * Set in setUp; used both to save favourites before an activity is built and to read the saved
     * state after a UI action.
     */
    private DataAccessLayer dal;

    /**
     * The data layer is fetched only after the real-time services are reset and the clock is set,
     * and every test builds its activities after that.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.resetRtServices();
        TestEnv.afternoonClock();
        dal = TestEnv.dataLayer();
    }

    /** Saved favourites show route, stop and departures; refresh asks every row again. */
    @Test
    public void favouritesShowDeparturesAndRefreshAsksRowsAgain() throws Exception {
        // Saved before the activity is built, so its first load already sees them; the assertions
        // below expect route 1's row (M7) at position 0 and route 2's (M50) at position 1.
        dal.saveFavoriteRouteStop(1, 5);
        dal.saveFavoriteRouteStop(2, 11);
        FavStopsActivity fav = Robolectric.buildActivity(FavStopsActivity.class).setup().visible().get();
        ListView list = fav.findViewById(R.id.favstoplist);
        // Polls until exactly two rows are both in the adapter and laid out, with no spinner and
        // with departure views; a third row would keep this false until waitFor gives up.
        assertTrue(AppHost.waitFor(() -> NearbyTest.departuresShown(list, 2)));
        assertEquals("M7", NearbyTest.text(list.getChildAt(0), R.id.txtRoute));
        assertTrue(NearbyTest.text(list.getChildAt(0), R.id.txtStop).endsWith("7 Av/W 45 St"));
        assertEquals("M50", NearbyTest.text(list.getChildAt(1), R.id.txtRoute));
        assertEquals(View.GONE, fav.findViewById(R.id.noFavStops).getVisibility());

        // The spinner check right after this call has no wait, so it sees the loading state each
        // row enters before its departures come back.
        fav.onRefresh(null);
        for (int i = 0; i < 2; i++)
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.progressLoading).getVisibility());
        assertTrue(AppHost.waitFor(() -> NearbyTest.departuresShown(list, 2)));
    }

    /** No favourites: the message and both buttons, on home and on the favourites screen; home's refresh loads new ones. */
    @Test
    public void emptyStateOffersNearbyAndAllRoutesAndHomeRefreshReloads() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        FavStopsActivity fav = Robolectric.buildActivity(FavStopsActivity.class).setup().visible().get();
        // The same empty-state ids exist on both screens, so one loop checks both.
        for (Activity a : new Activity[] {home, fav}) {
            assertTrue(AppHost.waitFor(() -> a.findViewById(R.id.noFavStops).getVisibility() == View.VISIBLE));
            // performClick returns true only if a click listener ran; getNextStartedActivity then
            // takes the recorded intent, so each check consumes exactly one started screen.
            assertTrue(a.findViewById(R.id.btnNoFavShowNearyBy).performClick());
            assertEquals(NearbyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.findViewById(R.id.btnBrowseAllRoutes).performClick());
            assertEquals(AllRoutesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        // Saved while home already shows its empty state, so home must reload before the row can
        // appear.
        dal.saveFavoriteRouteStop(1, 5);
        ListView list = home.findViewById(R.id.favstoplist);
        // the list reloads at most once a second: refresh until one gets through
        assertTrue(AppHost.waitFor(() -> {
            // Refreshes only while the list is still empty; once a row exists, another refresh
            // would put it back into loading and departuresShown would stay false.
            if (list.getCount() == 0)
                home.onRefresh(null);
            return NearbyTest.departuresShown(list, 1);
        }));
        assertEquals(View.GONE, home.findViewById(R.id.noFavStops).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnBrowseAllRoutes).getVisibility());
    }

    /** A nearby row's popup saves; on the favourites screen removal asks first, and Yes deletes and reloads the list. */
    @Test
    public void popupSavesAndRemovesAfterConfirming() throws Exception {
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().visible().get();
        ListView nearbyList = nearby.findViewById(R.id.stopList);
        assertTrue(AppHost.waitFor(() -> nearbyList.getChildCount() > 0));
        // The first row's route and stop ids are read from the adapter, so the test follows
        // whatever stop the nearby query puts first.
        RouteDepatureTimes first = (RouteDepatureTimes) nearbyList.getItemAtPosition(0);
        int route = first.getRoute().getId(), stop = first.getStop().getId();
        PopupMenu popup = openPopup(nearbyList);
        // On the nearby screen the menu offers saving only.
        assertNull(popup.getMenu().findItem(R.id.itemRemoveFav));
        // Calls the popup's listener directly through its shadow, as a tap on the save item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.itemFav));
        // Polled, because the save is not checked to be done when the listener returns.
        assertTrue(AppHost.waitFor(() -> dal.isSaved(route, stop)));

        FavStopsActivity fav = Robolectric.buildActivity(FavStopsActivity.class).setup().visible().get();
        ListView list = fav.findViewById(R.id.favstoplist);
        assertTrue(AppHost.waitFor(() -> NearbyTest.departuresShown(list, 1)));
        popup = openPopup(list);
        // On the favourites screen the menu has the remove item and not the save item.
        assertNull(popup.getMenu().findItem(R.id.itemFav));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.itemRemoveFav));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(fav.getString(R.string.confirm_delete), shadowOf(confirm).getMessage().toString());
        // the list reloads at most once a second: let one pass so the reload after Yes is not dropped
        AppHost.settle();
        // The pair is still saved while the dialog is open: choosing remove alone deletes nothing.
        assertTrue(dal.isSaved(route, stop));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After Yes the row is gone, the empty message shows, and both the data layer and the
        // adapter agree.
        assertTrue(AppHost.waitFor(() -> fav.findViewById(R.id.noFavStops).getVisibility() == View.VISIBLE));
        assertFalse(dal.isSaved(route, stop));
        assertEquals(0, list.getCount());
    }

    /**
     * Clicks the first row's menu button and returns the newest popup Robolectric recorded;
     * callers must already have waited for a laid-out row, since getChildAt(0) is null on an empty
     * list.
     */
    private static PopupMenu openPopup(ListView list) {
        list.getChildAt(0).findViewById(R.id.btnMenu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }
}
