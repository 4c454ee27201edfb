package com.selsalin.nextbus.lib.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selsalin.nextbus.AppHost;
import com.selsalin.nextbus.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start as a user sees it; also the README's start command (saves target/screenshots/home.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void firstRunCopiesTheDatabaseThenShowsHome() throws Exception {
        MainActivity loading = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(loading.findViewById(R.id.LinearLayout1));
        assertTrue(AppHost.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
        Intent restart = shadowOf(loading).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, restart).setup().visible().get();
        assertNotNull(home.findViewById(R.id.favstopfragment));
        AppHost.settle();
        AppHost.screenshot(home, "home");
    }
}
