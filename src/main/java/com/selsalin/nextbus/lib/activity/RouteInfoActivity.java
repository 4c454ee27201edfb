/*
 * Shows a route schedule through RouteInfoFragment from its layout, with an optional ad banner and
 * a screen-view analytics event logged on create. The fragment reference is cached at the end of
 * onCreate. The favourite and refresh button handlers forward to it and do nothing when the lookup
 * found none. The options menu inflates activity_main and maps four item ids to the search,
 * favourites, map and nearby screens.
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
import com.selsalin.nextbus.ui.RouteInfoFragment;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;

public class RouteInfoActivity extends AppCompatActivity {
    private RouteInfoFragment routeInfoFragment;
    private AnalyticsHelper analyticsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeinfoactivity);
		setTitle(getResources().getString(R.string.route_schedule));

        analyticsHelper = AnalyticsHelper.getInstance(this);
        analyticsHelper.logScreenViewEvent();

        AdView adView = AdMobHelper.createAdView(this);
        if (adView != null) {
            FrameLayout adsView = findViewById(R.id.ads);
            adsView.addView(adView);
        }

        // Looked up after setContentView because the fragment comes from the inflated layout; it
        // may be null, so the handlers check it.
        routeInfoFragment = (RouteInfoFragment) getSupportFragmentManager().findFragmentById(R.id.routeInfoFragment);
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// Each matched id starts its screen and returns true so no further handling runs.
		if (id == R.id.itemSearch)
		{
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		} else
			if (id == R.id.itemFav)
			{
				startActivity(new Intent(this, FavStopsActivity.class));
				return true;
			} else
				if (id == R.id.itemMap)
				{
					startActivity(new Intent(this, GoogleMapView.class));
					return true;
				} else
					if (id == R.id.itemNearby)
					{
						startActivity(new Intent(this, NearbyActivity.class));
						return true;
					}
		// Ids not matched above, such as system items, fall back to the default handling.
		return super.onOptionsItemSelected(item);
	}

	public void onFav(View view) {
        if (routeInfoFragment != null) {
            // Saving the favourite is left entirely to the fragment.
            routeInfoFragment.saveFavorate();
        }
	}

	public void onRefresh(View view) {
        if (routeInfoFragment != null) {
            // A refresh tap asks the fragment to reload even if it has data already.
            routeInfoFragment.forceRefresh();
        }
	}
}
