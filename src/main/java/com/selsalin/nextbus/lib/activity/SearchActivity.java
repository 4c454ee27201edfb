/*
 * Lets the user pick a route and a stop by name and lists the matching route and stop pairs.
 * onCreate starts RouteListRequest, which loads all routes into the route auto-complete box.
 * Picking a suggestion calls onRouteSelected, which gathers every route with that display text and
 * starts StopListRequest to fill the stop box with their stops. onSearch matches the typed texts
 * against the cached routes and stops lists and, for each matched route, keeps the matched stops
 * that route serves. Each task's onPostExecute writes these two lists, and the selection methods
 * read them.
 */
package com.selsalin.nextbus.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.ui.IRouteDisplay;
import com.selsalin.nextbus.ui.RouteItemClickListener;
import com.selsalin.nextbus.ui.RouteListItemAdapter;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.AppProperties;
import com.selsalin.nextbus.utils.Logger;
import com.selsalin.nextbus.utils.RouteDisplayFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class SearchActivity extends Activity {

	private static final String TAG = "RouteListActivity";
	private AnalyticsHelper analyticsHelper;
	/**
	 * Empty until a StopListRequest succeeds, then replaced whole by its result; getSelectedStops
	 * searches it.
	 */
	private volatile List<Stop>		stops  = new ArrayList<Stop>();
	/**
	 * Replaced by the RouteListRequest result; getSelectedRoutes searches it, so before that load
	 * finishes no route can match.
	 */
	private volatile List<Route>	routes = new ArrayList<Route>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopsearchfragment);
		setTitle(getResources().getString(R.string.search));
		
		AdView mAdView = AdMobHelper.createAdView(this);
		if (mAdView != null) {	
			FrameLayout ads = findViewById(R.id.ads_search);
			ads.addView(mAdView);
		}

		analyticsHelper = AnalyticsHelper.getInstance(this);
		analyticsHelper.logScreenViewEvent();

		initAutoComplete();
	}
	

	private void initAutoComplete() {
		// The activity itself is passed as the context, so the adapter and the route display
		// formatter are built from it.
		new RouteListRequest(SearchActivity.this).request();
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.itemFav) {
			startActivity(new Intent(this, FavStopsActivity.class));
			return true;
		}
		else if (id == R.id.itemNearby) {
			startActivity(new Intent(this, NearbyActivity.class));
			return true;
		}
		else if (id == R.id.itemMap) {
			startActivity(new Intent(this, GoogleMapView.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Loads every route in the background, then sets up the route box on the main thread: its
     * suggestion list and the listener that starts the stop load.
     */
    class RouteListRequest extends AsyncTask<Void, Void, List<Route>>{

    	private final Context		ctx;
    	private Throwable 			error = null;

    	public RouteListRequest(Context ctx) {
    		this.ctx 		= ctx;
    	}

    	/**
    	 * Loads all routes in the background
    	 */
    	public void request() {
    		super.execute((Void)null);
    	}

		@Override
		protected List<Route> doInBackground(Void... params) {
			List<Route> ret = null;
			DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
			try {
				Logger.debug(TAG, "start getNearbyRoutePrediction - getNearbyStops");
				ret = dal.getAllRoutes();
			} catch (Throwable e) {
				Logger.error(TAG, "Get NarbyRoutePrediction failed", e);
				// Recording the error makes onPostExecute skip its setup, so the route box gets no
				// suggestions and no selection listener.
				this.error = e;
				ret = null;
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(List<Route> result) {
			if (error != null) {
				return;
			}
			
			// Routes are stored before the adapter is attached, so any suggestion the user picks
			// can be matched back to a Route.
			routes = result;
			
	        AutoCompleteTextView actv = findViewById(R.id.autoCompleteRoute);
	        
	        // A threshold of 1 shows suggestions once a single character is typed.
	        actv.setThreshold(1);
	        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
	                // The chosen text is the route's display string, which getSelectedRoutes
	                // compares against each route's display again.
	                onRouteSelected(((TextView)v).getText().toString());
	            }
	        });
	        
	        List<String> data = toStringArray(result);
			actv.setAdapter(new RouteTagAutoCompleteAdapter(ctx, data));
			super.onPostExecute(result);
		}


		List<String> toStringArray(List<Route> routes) {
			AppProperties.getInstance(ctx);
			List<String> data  = new ArrayList<String>(routes.size());
			// Throws NullPointerException on the main thread if the factory returns no route
			// display.
			IRouteDisplay rd = Objects.requireNonNull(RouteDisplayFactory.createRouteDisplay(ctx));
			for (Route route: routes) {
				data.add(rd.getDisplay(route));
			}
			return data;
		}
    }
    
	/**
	 * Loads the stops of several routes in the background and concatenates them into one list for
	 * the stop box.
	 */
	class StopListRequest extends AsyncTask<List<Integer>, Void, List<Stop>>{

    	private final Context		ctx;
    	private Throwable 			error = null;

    	public StopListRequest(Context ctx) {
    		this.ctx 		= ctx;
    	}

    	/**
    	 * Loads the stops of all given routes in the background
    	 */
    	public void request(List<Integer> routeIds) {
    		super.execute(routeIds);
    	}

		@Override
		protected List<Stop> doInBackground(List<Integer>... routeIds) {
			List<Stop> ret = null;
			DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
			try {
				ret = new ArrayList<Stop>();
				
				// Only the first argument list is read; a stop served by more than one of these
				// routes appears once per route.
				for (int routeId: routeIds[0]) {
					Logger.debug(TAG, "start getNearbyRoutePrediction - getNearbyStops");
					ret.addAll(dal.getStopsByRouteId(routeId));
				}
			} catch (Throwable e) {
				Logger.error(TAG, "Get NarbyRoutePrediction failed", e);
				this.error = e;
				ret = null;
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(List<Stop> result) {
			if (error != null) {
				return;
			}
			
			stops = result;
			

	        AutoCompleteTextView actv = findViewById(R.id.autoCompleteStop);
	        
	        actv.setThreshold(1);
	        
	        List<String> data = toStringArray(result);
			actv.setAdapter(new RouteTagAutoCompleteAdapter(ctx, data));
			super.onPostExecute(result);
		}

		List<String> toStringArray(List<Stop> stops) {
			List<String> data  = new ArrayList<String>(stops.size());
			for (Stop stop: stops) {
				// Suggestions are stop names only, so getSelectedStops later picks every stop
				// sharing the chosen name.
				data.add(stop.getName());
			}
			return data;
		}
    }
	
	private class RouteTagAutoCompleteAdapter extends ArrayAdapter<String> {

		public RouteTagAutoCompleteAdapter(Context context, List<String> objects) {
			// ArrayAdapter's built-in filter narrows these strings as the user types;
			// select_dialog_item is the platform row layout.
			super(context, android.R.layout.select_dialog_item, objects);
		}

	}

	/**
	 * Route ids are gathered from every route whose display text matches, and the stops of all of
	 * them are loaded.
	 */
	public void onRouteSelected(String text) {
		//load the stops of all routes shown under the selected name
		Set<Route> displayRoutes = getSelectedRoutes(text);
		List<Integer> routeIds = new ArrayList<Integer>();
		
		for (Route displayRoute: displayRoutes) {
			routeIds.add(displayRoute.getId());
		}
		new StopListRequest(SearchActivity.this).request(routeIds);
	}
	
	protected Set<Route> getSelectedRoutes(String text) {
		// A TreeSet orders routes by their natural ordering and drops any that compare equal.
		Set<Route> ret = new TreeSet<Route>();
		
        IRouteDisplay rd = Objects.requireNonNull(RouteDisplayFactory.createRouteDisplay(getApplicationContext()));

        for (Route route: routes) {
            String display = rd.getDisplay(route);
			// The match is whole-text and ignores case: "10a" matches a route shown as "10A", but
			// "10" does not.
			if (display.equalsIgnoreCase(text)) {
				ret.add(route);
			}
        }
        
		return ret;
	}
	
	protected Set<Stop> getSelectedStops(String text) {
		
		// Stops comparing equal, such as duplicates from several routes, collapse into one entry
		// here.
		Set<Stop> ret = new TreeSet<Stop>();
		for (Stop stop: stops) {
			if (stop.getName().equalsIgnoreCase(text)) {
				ret.add(stop);
			}
		}
		
		return ret;
	}

	
	protected String getEnteredRouteText() {
        AutoCompleteTextView routeTextView = findViewById(R.id.autoCompleteRoute);
        return routeTextView.getText().toString();
	}

	protected String getEnteredStopText() {
        AutoCompleteTextView stopTextView = findViewById(R.id.autoCompleteStop);
        return stopTextView.getText().toString();
	}

	public void onSearch(View button) {
		String route = getEnteredRouteText();
		String stop  = getEnteredStopText();
		
		// The route is checked before the stop, so with both boxes empty only the route message is
		// shown.
		if (route.length() == 0) {
			setErrorMsage(R.string.enterRouteName);
			return;
		}
		if (stop.length() == 0) {
			setErrorMsage(R.string.enterStopName);
			return;
		}
		analyticsHelper.logSearchEvent(route, stop);
		
		hideErrorMessage();
		
		Set<Route> displayRoutes = getSelectedRoutes(route);
		Set<Stop>  displayStops  = getSelectedStops(stop);

		List<RouteDepatureTimes> displayRouteStops = new ArrayList<RouteDepatureTimes>();

		//now pair each route with the stops it serves and set on listview
		DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(this);
		for (Route displayRoute: displayRoutes) {
			// Stops are fetched again synchronously for each matched route and kept in a TreeSet
			// so contains can use the stops' ordering.
			Set<Stop> routeStops = new TreeSet<Stop>(dal.getStopsByRouteId(displayRoute.getId()));
			for (Stop displayStop: displayStops) {
				// Each pair is added only if the route actually serves the stop; for routes {A, B}
				// and stops {S}, where only B serves S, one row (S, B) results.
				if (routeStops.contains(displayStop))
					displayRouteStops.add(new RouteDepatureTimes(displayStop, displayRoute));
			}
		}
		
        ListView listView = findViewById(R.id.routelist);
        listView.setAdapter(new RouteListItemAdapter(this, this, false, displayRouteStops));
        listView.setOnItemClickListener(new RouteItemClickListener(this, listView));    
		
	}

	/**
	 * Shows the message in txtErrorMsg; hideErrorMessage hides it again once a search passes the
	 * empty checks.
	 */
	private void setErrorMsage(int textId) {
		TextView txt = findViewById(R.id.txtErrorMsg);
		txt.setText(getString(textId));
		txt.setVisibility(TextView.VISIBLE);
	}
	
	private void hideErrorMessage() {
		TextView txt = findViewById(R.id.txtErrorMsg);
		txt.setVisibility(TextView.GONE);
	}


}
