/*
 * Screen listing nearby stops through NearByFragment from its layout, with an optional ad banner
 * and a screen-view analytics event logged on create. Button handlers find the fragment by id and
 * ask it to load more stops or refresh, or open the map screen. OptionsMenuHelper builds the
 * options menu and handles selections.
 */
package com.selsalin.nextbus.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.ui.NearByFragment;
import com.selsalin.nextbus.ui.OptionsMenuHelper;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;

public class NearbyActivity extends AppCompatActivity {
    private AnalyticsHelper analyticsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout set first, since the ad frame and the fragment lookups below come from it.
		setContentView(R.layout.nearbyactivity);
		setTitle(getResources().getString(R.string.nearby));

        analyticsHelper = AnalyticsHelper.getInstance(this);
        analyticsHelper.logScreenViewEvent();

        AdView adView = AdMobHelper.createAdView(this);
        if (adView != null) {
            FrameLayout adsView = findViewById(R.id.ads_nearby);
            adsView.addView(adView);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Passes the nearby item id for this screen.
		OptionsMenuHelper.createOptionMenus(this, menu, R.id.itemNearby);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// If the helper handled the item, the default handling is skipped.
		if (OptionsMenuHelper.onMenuSelected(item, this)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onSwtichToMap(View view) {
        // Starts a new map activity on each tap.
        Intent i = new Intent(this, GoogleMapView.class);
        startActivity(i);
    }

    public void onLoadMore(View view) {
		NearByFragment nearByFragment = (NearByFragment)getSupportFragmentManager().findFragmentById(R.id.nearbystopfragment);
        // When no fragment with this id is found, the tap does nothing.
        if (nearByFragment != null) {
            nearByFragment.loadMoreNearbyStops();
        }
	}

    public void onRefresh(View view) {
        NearByFragment nearByFragment = (NearByFragment)getSupportFragmentManager().findFragmentById(R.id.nearbystopfragment);
        if (nearByFragment != null) {
            nearByFragment.forceRefresh();
        }
    }
}
