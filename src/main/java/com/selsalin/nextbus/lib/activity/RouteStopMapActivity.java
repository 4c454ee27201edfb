/*
 * Shows the stops of one route as pin markers on a map and opens a stop's full schedule when its
 * marker is tapped. onCreate asks for the map asynchronously and then, through init, starts a
 * background load of the route's stops. Both callbacks run on the main thread, and whichever
 * finishes second draws the pins: populateOverlays parks the stops in pendingStops while gmap is
 * still null, and onMapReady draws them. Drawing clears the map, adds one marker per stop with a
 * snippet encoding the route and stop ids, then fits the camera to the stops' bounding box. The
 * route id comes from saved state or the launching intent and is saved again in
 * onSaveInstanceState.
 */
package com.selsalin.nextbus.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.RouteStopId;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.location.LocationHelper;
import com.selsalin.nextbus.ui.GuiRenderHelper;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.Logger;

import java.util.List;

public class RouteStopMapActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener {
	private static final String TAG = "MapView";
    /**
     * Initialised in onCreate and read in onMapReady for the last known position that gives the
     * map its first camera target.
     */
    private LocationHelper location = new LocationHelper();
	private GoogleMap gmap;
	private AnalyticsHelper analyticsHelper;
	/**
	 * Stays 0 when the intent has no "ROUTE_ID" extra; it picks the stops to load and is written
	 * into every marker snippet.
	 */
	private int routeId = 0;
	/** Stops that arrived before the map; onMapReady draws them. */
	private List<Stop> pendingStops = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stoplistmap);
		analyticsHelper = AnalyticsHelper.getInstance(this);
		analyticsHelper.logScreenViewEvent();

	    location.init(this);

	    // The layout stoplistmap must hold a SupportMapFragment with id map, or this cast or the
	    // getMapAsync call below fails.
	    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
	    // The map arrives asynchronously, so gmap stays null until this callback runs; the stop
	    // request started in init may finish first, and then its stops are drawn here.
	    mapFragment.getMapAsync(new OnMapReadyCallback() {
	      @Override
	      public void onMapReady(GoogleMap map) {
	        gmap = map;
			gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			gmap.getUiSettings().setZoomControlsEnabled(true);
			
			gmap.getUiSettings().setMyLocationButtonEnabled(true);
	
			gmap.setMapStyle(MapStyleOptions.loadRawResourceStyle(RouteStopMapActivity.this, R.raw.gmap_style));

			// The camera first centres on the last known location at zoom 16; when stops are
			// drawn, moveCamera replaces this view with one that fits the stops.
			GeoCoordinate locationUpdate = location.getLastKnownLocation(RouteStopMapActivity.this);
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
					new LatLng(locationUpdate.getGeoLatitude(),
							locationUpdate.getGeoLongtitude()), 16f);
			gmap.moveCamera(cu);
	        
			// The click listener is registered before any pending stops are drawn, so markers that
			// already exist respond to taps too.
			gmap.setOnMarkerClickListener(RouteStopMapActivity.this);
			// pendingStops is only non-null when the stop load finished before the map was ready.
			if (pendingStops != null) {
				populateOverlays(pendingStops, false);
			}
	      }
	    });

		setTitle(getResources().getString(R.string.stopmap));

		AdView mAdView = AdMobHelper.createAdView(this);
		
		if (mAdView != null) {	
			FrameLayout ads = findViewById(R.id.ads_map);
			ads.addView(mAdView);
		}
		
		// init runs after getMapAsync is registered, so the stop request and the map setup proceed
		// in parallel.
		init(savedInstanceState);
	}
	
	private void init(Bundle savedInstanceState) {
		// Saved state takes priority over the intent, so a recreated activity keeps the route it
		// was showing.
		if (savedInstanceState != null) {
			this.routeId = savedInstanceState.getInt("ROUTE_ID");
			Logger.info(TAG, "resume state for route %d", routeId);
		}
		else {
			this.routeId = getIntent().getIntExtra("ROUTE_ID", 0);
			Logger.info(TAG, "routeTag=%d", this.routeId);
		}

		// The request is started with refresh set to false, and that value is handed on to
		// populateOverlays.
		new AsyncRouteStopRequest(getApplicationContext(), false).request(routeId);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one init reads back.
		outState.putInt("ROUTE_ID", routeId);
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
		if (id == R.id.itemSearch) {
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		}
		else if (id == R.id.itemNearby) {
			startActivity(new Intent(this, NearbyActivity.class));
			return true;
		}
		else if (id == R.id.itemFav) {
			startActivity(new Intent(this, FavStopsActivity.class));
			return true;
		}
		else if (id == R.id.itemMap) {
			startActivity(new Intent(this, GoogleMapView.class));
			return true;
		}
		else if (id == R.id.itemRoutes) {
			startActivity(new Intent(this, AllRoutesActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * Loads a route's stops off the main thread; onPostExecute then hands them to the activity's
     * drawing code on the main thread.
     */
    class AsyncRouteStopRequest extends AsyncTask<Integer, Void, List<Stop>>{

    	private final Context		ctx;
    	private final boolean		refresh;
    	
    	public AsyncRouteStopRequest(Context ctx, boolean refresh) {
    		this.ctx 		= ctx;
    		this.refresh 	= refresh;
    	}

    	/**
    	 * Loads the stops of the given route in the background
    	 */
    	public void request(int routeId) {
    		super.execute(routeId);
    	}
    	

		@Override
		protected List<Stop> doInBackground(Integer... routeIds) {
			List<Stop> ret = null;
			// Only the first id is read, because request always passes exactly one.
			int routeId = routeIds[0];
			try {
				DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
				ret = dal.getStopsByRouteId(routeId);
			} catch (Throwable e) {
				Logger.error(TAG, "Get NarbyRoutePrediction failed", e);
				ret = null;
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(List<Stop> result) {
			// A null result means the load failed and has already been logged.
			if (result == null) {
				return;
			}
			
			Logger.debug(TAG, "Get locations size=%d", result.size());
			populateOverlays(result, this.refresh);
			super.onPostExecute(result);
		}
    	

    }

	public void onLocationChanged(Location location) {
        Log.d(TAG, String.format("current location was changed to (%f,%f)", location.getLatitude(), location.getLongitude()));
	}


	public void onProviderEnabled(String provider) {
		// Empty
		
	}


	public void onProviderDisabled(String provider) {
		// Empty
		
	}



	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Empty
		
	}
	
	/**
	 * If the map is not ready yet the stops are kept until onMapReady draws them.
	 */
	private void populateOverlays(List<Stop> stops, boolean alwaysRefresh) {
        if (stops == null) {
        	Logger.error(TAG, "for some reason not stops in result object");
        	return;
        }

        if (gmap != null) {
        	// Clearing first removes markers from an earlier draw, so calling this again does not
        	// stack duplicate pins.
        	gmap.clear();
        	BitmapDescriptor icon = GuiRenderHelper.getBitmapDescriptor(this, R.drawable.ic_pin_96);
        	drawRoutes(stops, icon);
        }
        else {
        	// A later list overwrites an earlier one; only the newest stops are drawn once the map
        	// arrives.
        	pendingStops = stops;
        }
		
	}
	
    private void drawRoutes(List<Stop> stops, BitmapDescriptor icon) {
    	for (Stop stop:stops) {
    		GeoCoordinate loc = new GeoCoordinate (stop.getLatitude(), stop.getLongtitude());
            LatLng position = new LatLng(loc.getGeoLatitude(), loc.getGeoLongtitude());
		    // The 0.5/0.5 anchor centres the icon on the stop's coordinate instead of resting its
		    // bottom edge there.
		    MarkerOptions markerOptions = new MarkerOptions()
	        .position(position)
	        .icon(icon)
	        .anchor(0.5f, 0.5f);
		    Marker marker = gmap.addMarker(markerOptions);
		    // The snippet is the only link from a marker back to its stop; onMarkerClick parses
		    // this string with RouteStopId.parse.
		    marker.setSnippet(new RouteStopId(this.routeId, stop.getId()).toString());
    	}
    	
    	moveCamera(stops);
	}

    private void moveCamera(List<Stop> stops) {
    	// An empty stop list leaves the camera where onMapReady put it.
    	if (stops.size() > 0) {
	    	Pair<GeoCoordinate, GeoCoordinate> bounds = getStopBounds(stops);
	    	
            LatLngBounds latLngBounds = new LatLngBounds(
            		new LatLng(bounds.first.getGeoLatitude(), bounds.first.getGeoLongtitude()),
					new LatLng(bounds.second.getGeoLatitude(), bounds.second.getGeoLongtitude())
			);

			// The 50 is padding in pixels between the bounding box and the map's edges.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, 50);
			gmap.moveCamera(cu);
    	}
	}
    
    /**
     * Builds the south-west and north-east corners from the per-axis minimum and maximum of the
     * integer coordinates. For stops at (10, 20) and (5, 30) the result is min (5, 20) and max
     * (10, 30). The starting sentinels are replaced by the first stop; moveCamera only calls this
     * with a non-empty list.
     */
    private Pair<GeoCoordinate, GeoCoordinate> getStopBounds(List<Stop> stops) {
    	int min_lat = Integer.MAX_VALUE;
    	int max_lat = Integer.MIN_VALUE+1;
    	int min_lng = Integer.MAX_VALUE;
    	int max_lng = Integer.MIN_VALUE+1;
    	GeoCoordinate min;
    	GeoCoordinate max;
    	for (Stop stop: stops) {
    		GeoCoordinate coord = new GeoCoordinate(stop.getLatitude(), stop.getLongtitude());
    		min_lat = Math.min(coord.getLatitude(), min_lat);
    		min_lng = Math.min(coord.getLongtitude(), min_lng);
    		max_lat = Math.max(coord.getLatitude(), max_lat);
    		max_lng = Math.max(coord.getLongtitude(), max_lng);
    	}
    	min = new GeoCoordinate(min_lat, min_lng);
    	max = new GeoCoordinate(max_lat, max_lng);
    	return new Pair<GeoCoordinate, GeoCoordinate>(min, max);
	}

    @Override
	public boolean onMarkerClick(Marker marker) {
    	
		// The snippet set in drawRoutes gives back the route and stop ids for the schedule screen.
		RouteStopId id = RouteStopId.parse(marker.getSnippet());
		
		Context context = getApplicationContext();
		Intent stopScheduleIntent = new Intent(context, FullScheduleActivity.class);
		stopScheduleIntent.putExtra("ROUTE_ID", id.getRouteId());
		stopScheduleIntent.putExtra("STOP_ID", id.getStopId());
		// Request code 1; returning false still lets the map run its default marker behaviour of
		// centring on the marker and showing its info window.
		startActivityForResult(stopScheduleIntent, 1);
		return false;
	}


}
