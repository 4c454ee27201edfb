/*
 * Shows the departure times of the routes serving one stop, with an optional ad banner and a menu
 * that opens other screens. The stop id comes from the "STOP_ID" intent extra on first creation,
 * or from the saved state when the activity is recreated, and onSaveInstanceState writes it back
 * under the same key. onCreate starts an AsyncTask that loads the departures off the UI thread
 * through the data access layer. Its onPostExecute, on the UI thread, then fills the route list or
 * shows the no-result text.
 */
package com.selsalin.nextbus.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.NextBusConfig;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.ui.ErrorMessageDialog;
import com.selsalin.nextbus.ui.RouteItemClickListener;
import com.selsalin.nextbus.ui.RouteListItemAdapter;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.Logger;

import java.util.List;

public class StopInfoActivity extends AppCompatActivity {
    private static final String TAG = "StopInfoActivity";
    private AnalyticsHelper analyticsHelper;
    private int stopId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsHelper = AnalyticsHelper.getInstance(this);
        analyticsHelper.logScreenViewEvent();
        if (savedInstanceState != null) {
            // On recreation the saved bundle wins over the intent; a missing key gives 0.
            stopId = savedInstanceState.getInt("STOP_ID");
            Log.i(TAG, "resume state for stop " + stopId);
        } else {
            // Without a "STOP_ID" extra the id defaults to 0 and is still queried.
            stopId = getIntent().getIntExtra("STOP_ID", 0);
        }
        this.setContentView(R.layout.stopinfo);
        AdView adView = AdMobHelper.createAdView(this);
        // A null ad view means no banner is added, leaving the frame empty.
        if (adView != null) {
            FrameLayout frameLayout = findViewById(R.id.ads_stopinfo);
            frameLayout.addView(adView);
        }
        // The task is started on every creation, including after rotation, so departures are
        // reloaded each time.
        new AsyncStopRoutesRequest(this).execute(stopId);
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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Same key that onCreate reads, so a recreated activity reloads the same stop rather than
        // falling back to the intent.
        savedInstanceState.putInt("STOP_ID", stopId);
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 	
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {  
        int id = item.getItemId();
        // Each handled menu item starts its own activity and returns true; any other id goes to
        // the superclass.
        if (id == R.id.itemFav) {
            Intent intent = new Intent(this, FavStopsActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.itemNearby) {
            Intent intent = new Intent(this, NearbyActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.itemMap) {
            Intent intent = new Intent(this, GoogleMapView.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.itemSearch) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.itemRoutes) {
            Intent intent = new Intent(this, AllRoutesActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    protected void showStopList(boolean showList) {
    }

    /**
     * Inner, not static, so onPostExecute can reach the activity's views and its fragment manager.
     */
    class AsyncStopRoutesRequest extends AsyncTask<Integer, Void, List<RouteDepatureTimes>> {
        private Throwable error = null;
        private final Context ctx;

        public AsyncStopRoutesRequest(Context context) {
            ctx = context;
        }
        /**
         * Boxes the id into the Integer varargs that AsyncTask.execute expects; doInBackground
         * reads it back as parms[0].
         */
        public void execute(int stopId) {
            execute(new Integer[]{stopId});
        }

        protected void onPreExecute (){
            // hide the stop list
            showStopList(false);
            super.onPreExecute();
        }
        @Override
        protected List<RouteDepatureTimes> doInBackground(Integer... parms) {
            Logger.info(TAG, "execute AsyncNearbyStopScheduleRequests");
            int stopId = parms[0];
            DataAccessLayer dao = DataLayerFactory.getDataAccessLayer(ctx);
            // Runs on the worker thread; the query is limited by the configured maximum trip time
            // and today's date.
            return dao.getStopDepartureTimes(stopId, NextBusConfig.maxTimePerTrip(), NextBusConfig.currentDate());
        }

        @Override
        protected void onPostExecute(List<RouteDepatureTimes> results) {
            Logger.debug(TAG, "onPostExecute");
            showStopList(true);
            // A stored error takes precedence: it is shown in a dialog and logged, and the list is
            // not filled.
            if (error != null) {
                ErrorMessageDialog errorMsgDialog = new ErrorMessageDialog();
                errorMsgDialog.setThrowable(error);
                errorMsgDialog.show(getSupportFragmentManager(), "Search Error");
                Logger.error(TAG, "cannot get stop info", error);
            }
            else if (results == null) {
                // A null result is only logged, so the screen keeps whatever it showed before.
                Logger.error(TAG, "cannot get stop info");
            }
            else {
                Activity activity = StopInfoActivity.this;
                // display no result message if list is empty
                View txtNoResult = activity.findViewById(R.id.txtNoResult);
                if (results.size() == 0) {
                    txtNoResult.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the message's space in the layout.
                    txtNoResult.setVisibility(View.INVISIBLE);
                }
                if (activity != null) {
                    ListView listView = activity.findViewById(R.id.stoproutelist);
                    // A fresh adapter over the results replaces any earlier one, so each load
                    // fully redraws the list.
                    RouteListItemAdapter adapter = new RouteListItemAdapter(StopInfoActivity.this,StopInfoActivity.this,false, results);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new RouteItemClickListener(StopInfoActivity.this, listView));
                }
            }
        }
    }
}
