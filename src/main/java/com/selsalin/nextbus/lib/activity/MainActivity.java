package com.selsalin.nextbus.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.selsalin.nextbus.data.DatabaseHelper;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.RtServiceFactoryBuilder;
import com.selsalin.nextbus.ui.DisclaimerGUI;
import com.selsalin.nextbus.ui.FavStopsFragment;
import com.selsalin.nextbus.ui.OptionsMenuHelper;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.TaskExecutor;

import java.io.IOException;

/**
 * Start screen. It shows a loading layout until the stop database exists, then restarts itself
 * with the normal layout.
 */
public class MainActivity extends AppCompatActivity {
	private final String TAG = MainActivity.class.getName();

	static {
		TaskExecutor.getInstance(); //make sure executors are created at the beginning
	}

    private boolean hasDatabase;
    private AnalyticsHelper analyticsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init, whose background task reads it.
		analyticsHelper = AnalyticsHelper.getInstance(this);
        // The main layout and the ad go in only when the database already exists. Otherwise init
        // has already shown the start layout.
        if (init()) {
			setContentView(R.layout.activity_main);
			setTitle(getResources().getString(R.string.app_name));

			AdView adView = AdMobHelper.createAdView(this);
			if (adView != null) {
				FrameLayout adsView = findViewById(R.id.ads_fav);
				adsView.addView(adView);
			}
		}

		// Runs on both paths.
		analyticsHelper.logAppOpenEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// The disclaimer check runs before super.onStart, on every start, until it has been shown
		// once.
		if (!DisclaimerGUI.wasShownBefore(this)) {
			DisclaimerGUI.showAlert(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Real-time services read the stop database, so they are started only once the database file
	 * exists.
	 */
	public void scheduleRtServices() {
		AbstractRtServiceFactory factory = RtServiceFactoryBuilder.create(this);
		if (factory != null) {
			factory.createAlertService();
			factory.createTripUpdateService();
		}
	}

	/**
	 * Creates the stop database in the background if it does not exist yet,
	 * then restarts this activity.
	 *
	 * @return true if database is available. false otherwise.
	 */
	private boolean init() {
		DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
		boolean dbExist = helper.checkIfDatabaseExist();

		if (!dbExist) {
			hasDatabase = false;
			this.setContentView(R.layout.startactivity);

			// The database copy runs off the UI thread. Once it succeeds, the activity restarts.
			TaskExecutor.getInstance().executeTask(() -> {
				// this is a time consuming operation.
				long startTime = System.currentTimeMillis();
				try {
					helper.createStopDatabase();
					// now database file is available, this is time to set up
					// all real time related services.
					scheduleRtServices();
				} catch (IOException e) {
					// No restart: it would fail again and again; the start layout stays.
					Log.e(TAG, "create stop database failed.", e);
					return;
				}

				long timeSlapsed = System.currentTimeMillis() - startTime;
				analyticsHelper.logTimeElapsed("COPY_DATABASE", timeSlapsed);
				// Activities have to be started on the UI thread; the restart runs init again and
				// checks whether the database now exists.
				runOnUiThread(new MoveToNextActivity());
			});
		} else {
			hasDatabase = true;
			scheduleRtServices();
		}
		return hasDatabase;
	}

	/**
	 * Restarts this activity and closes the current one, so the loading screen does not stay in
	 * the back stack.
	 */
	class MoveToNextActivity implements Runnable {
		@Override
		public void run() {
			Intent i = new Intent(MainActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// With no database the options menu is hidden, so other screens cannot be opened before
		// the stops exist.
		if (!hasDatabase)
			return false;

		// Inflate the menu; this adds items to the action bar if it is present.
		OptionsMenuHelper.createOptionMenus(this, menu, R.id.itemFav);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (OptionsMenuHelper.onMenuSelected(item, this)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/***
	 * this will be called when the user click on delete icon
	 */
	public void onRemoveFav(View view) {
		Log.d(TAG, "remove fav from view " + view.getId());
	}

	public void onExploreNearby(View view) {
		Intent intent = new Intent(this, NearbyActivity.class);
		startActivity(intent);
	}

	public void onViewAllRoutes(View view) {
		Intent intent = new Intent(this, AllRoutesActivity.class);
		startActivity(intent);
	}

	public void onRefresh(View view) {
		FavStopsFragment stopFragment =  (FavStopsFragment)getSupportFragmentManager().findFragmentById(R.id.favstopfragment);
		if (stopFragment != null) {
			stopFragment.repopulateFavoriteStops();
		}
	}

	public void OnGoToFavActivity(View view) {
		startActivity(new Intent(this, FavStopsActivity.class));
	}

	public void onShowPopup(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup, popup.getMenu());
		popup.show();
	}
}
