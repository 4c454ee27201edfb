/*
 * Checks MainActivity as a user first meets it and its options menu. On a first run the loading
 * layout and the disclaimer appear, and MainActivity then starts a further activity. After a
 * favourite is saved, the intent it started is used to build the home screen, which must list that
 * favourite without a dialog. setUp calls TestEnv.resetRtServices and fixes the afternoon clock.
 * Unlike the other tests in this file, setUp does not prepare the data layer;
 * optionsMenuOpensTheScreens prepares it itself.
 */
package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.maps.MapStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start as a user sees it; also the README's start command (saves target/screenshots/home.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapStandIn.MapFragmentShadow.class, MapStandIn.CameraShadow.class, MapStandIn.BitmapShadow.class})
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        TestEnv.resetRtServices();
        TestEnv.afternoonClock();
    }

    @Test
    public void firstRunCopiesTheDatabaseThenShowsHome() throws Exception {
        // Built with setup only, not visible, since only the loading layout and the dialog are
        // checked here.
        MainActivity loading = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(loading.findViewById(R.id.LinearLayout1));
        // the disclaimer comes with the first start only
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.dismiss();
        // Resetting the shadow's record means the assertNull below can only pass if home itself
        // shows no dialog.
        ShadowAlertDialog.reset();
        // Polls until the loading screen has started its next activity, without taking it from the
        // queue, so the same intent is read again below.
        assertTrue(AppHost.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
        // The favourite (route 1, stop 5) is saved before home is built, so home has one row to
        // show.
        DataLayerFactory.getDataAccessLayer(loading).saveFavoriteRouteStop(1, 5);
        Intent restart = shadowOf(loading).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().visible().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(home.findViewById(R.id.favstopfragment));
        ListView list = home.findViewById(R.id.favstoplist);
        // NearbyTest.departuresShown is polled until one favourite row shows departures.
        assertTrue(AppHost.waitFor(() -> NearbyTest.departuresShown(list, 1)));
        assertEquals("M7", NearbyTest.text(list.getChildAt(0), R.id.txtRoute));
        assertEquals(View.GONE, home.findViewById(R.id.noFavStops).getVisibility());
        // Lets pending work finish so the screenshot shows the settled screen.
        AppHost.settle();
        AppHost.screenshot(home, "home");
    }

    /** Home hides its own item (favourites); Nearby shows it. Each item opens its screen. */
    @Test
    public void optionsMenuOpensTheScreens() throws Exception {
        // Prepares the data layer here, which setUp does not do in this class.
        TestEnv.dataLayer();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A RoboMenu is filled by calling onCreateOptionsMenu directly, so item visibility can be
        // read without a real action bar.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.itemFav).isVisible());
        // Items and screens are paired by index; each click must start the screen at the same
        // position.
        int[] items = {R.id.itemSearch, R.id.itemNearby, R.id.itemMap, R.id.itemRoutes};
        Class<?>[] screens = {SearchActivity.class, NearbyActivity.class, GoogleMapView.class, AllRoutesActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.findItem(items[i]).isVisible());
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Clears earlier dialogs so the check below sees the dialog opened by the disclaimer item.
        ShadowAlertDialog.reset();
        assertTrue(shadowOf(home).clickMenuItem(R.id.itemDisclaimer));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        menu = new RoboMenu(nearby);
        nearby.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.itemFav).isVisible());
        assertFalse(menu.findItem(R.id.itemNearby).isVisible());
        assertTrue(shadowOf(nearby).clickMenuItem(R.id.itemFav));
        assertEquals(FavStopsActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
    }
}
