/*
 * Shows a map centred on the device's last known location and, as the camera moves, draws pins for
 * the stops inside the visible area. showMap gets the map asynchronously and sets it up. It
 * registers this activity as the camera and marker listener, then moves the camera. Each camera
 * change runs populateOverlays, which clears the map and starts a StopRequest on a rectangle
 * around the camera centre; its onPostExecute draws the returned stops. Tapping a pin opens the
 * stop info screen for the id held in the pin's snippet. m_map is the state all of these share,
 * and it is null until the map-ready callback assigns it.
 */
package com.selsalin.nextbus.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.NextBusConfig;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.StopComparator;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.location.LocationHelper;
import com.selsalin.nextbus.ui.GuiRenderHelper;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMapView extends FragmentActivity implements LocationListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener
{
    private AnalyticsHelper analyticsHelper;
	private static final String TAG = "MapView";
    private boolean hasDatabase;

	static {
		TaskExecutor.getInstance(); //make sure executors are created at the beginning
	}

	/**
	 * Assigned only in the map-ready callback; the camera and marker callbacks can only fire after
	 * that, because the listeners are registered there.
	 */
	private GoogleMap m_map;
	/**
	 * Last context passed to onCreateView; onMarkerClick uses it to build the stop info intent.
	 */
	private Context m_context;
	private LocationHelper m_location = new LocationHelper();


	private void showMap() {
		SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);

		// The callback runs later, so right after showMap returns m_map is still null.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				m_map = googleMap;

				if(m_map != null) {
					m_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					// Listeners are set before moveToCurrentLocation, so the first camera move
					// already triggers stop loading.
					m_map.setOnCameraChangeListener(GoogleMapView.this);
					m_map.setOnMarkerClickListener(GoogleMapView.this);
					m_map.getUiSettings().setZoomControlsEnabled(true);
					m_map.getUiSettings().setMyLocationButtonEnabled(true);

					m_map.setMapStyle(MapStyleOptions.loadRawResourceStyle(
											GoogleMapView.this, R.raw.gmap_style));
					moveToCurrentLocation();
				} else {
					Log.e(TAG, "GMap is not available now");
				}
			}
		});
	}

	private void moveToCurrentLocation() {
		if (m_map != null) {
            GeoCoordinate coordinate = m_location.getLastKnownLocation(this);
			// Zoom 16 is above the populateOverlays cutoff of 12, so stops load on the first view.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(coordinate.getGeoLatitude(),
							coordinate.getGeoLongtitude()), 16);
			m_map.moveCamera(cameraUpdate);
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume as well as in onCreate, so location is set up again when the user
		// returns to this screen.
		m_location.init(this);
		super.onResume();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

        analyticsHelper = AnalyticsHelper.getInstance(this);
        analyticsHelper.logScreenViewEvent();

		m_location.init(this);
		// Only onLocationChanged has a body, and it just logs; the camera does not follow later
		// fixes.
		m_location.addListener(this);

		// Called after setContentView because the map fragment is found in the inflated layout.
		showMap();

		setTitle(getResources().getString(R.string.map));

        AdView adView = AdMobHelper.createAdView(this);
        if (adView != null) {
            FrameLayout adsView = findViewById(R.id.ads_map);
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.itemSearch)
		{
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		} else if (id == R.id.itemNearby)
		{
			startActivity(new Intent(this, NearbyActivity.class));
			return true;
		} else if (id == R.id.itemFav)
		{
			startActivity(new Intent(this, FavStopsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		m_context = context;
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void onLocationChanged(Location location)
	{
		Log.d(TAG, String.format("current location was changed to (%f,%f)", location.getLatitude(), location.getLongitude()));
	}

	/**
	 * Executed once per instance, so populateOverlays creates a new one for every camera change.
	 */
	class StopRequest extends AsyncTask<Pair<GeoCoordinate, GeoCoordinate>, Void, List<Stop>> {
        /**
         * Centre used both as the query reference and for ordering the result.
         */
        private final GeoCoordinate center;

        public StopRequest(GeoCoordinate center) {
            this.center = center;
        }

		public void request(Pair<GeoCoordinate, GeoCoordinate> rect) {
			this.execute(rect);
		}

		@Override
		protected List<Stop> doInBackground(
				Pair<GeoCoordinate, GeoCoordinate>... params) {
			// Only the first rectangle passed to execute is read.
			Pair<GeoCoordinate, GeoCoordinate> rect = params[0];

			// The configured maximum limits how many stops are fetched.
			int numberOfStops = NextBusConfig.maxNearbyStopsInMap();
			ArrayList<Stop> stops = DataLayerFactory.getDataAccessLayer(getApplicationContext())
					.getNearbyStops(numberOfStops, rect.first, rect.second, center);
            // Ordered with StopComparator built on the camera centre.
            Collections.sort(stops, new StopComparator(center));
            return stops;
		}

		@Override
		protected void onPostExecute(List<Stop> result) {
			if (result == null)
				return;

			// Pins go onto m_map, which populateOverlays cleared before starting this request.
			GuiRenderHelper.drawStopPins(GoogleMapView.this, m_map, result, null, null, false);
			super.onPostExecute(result);
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		populateOverlays();
	}

	/**
	 * Clears the map, then either stops at low zoom or starts a background stop query for the
	 * visible area.
	 */
	private void populateOverlays() {
		// refresh the map. can have performance issue
		m_map.clear();

		// skip loading stops when zoomed out too far
		double zoom = m_map.getCameraPosition().zoom;
		// Below zoom 12 the map stays empty after the clear above.
		if (zoom < 12) {
			Log.d(TAG, "zoom level is too small " + zoom);
			return;
		}

		VisibleRegion visibleRegion = m_map.getProjection()
				.getVisibleRegion();
		// Spans of the visible bounds, e.g. northeast latitude 43.70 and southwest 43.66 give
		// offsetLat 0.04.
		double offsetLat = (visibleRegion.latLngBounds.northeast.latitude - visibleRegion.latLngBounds.southwest.latitude);
		double offsetLong = (visibleRegion.latLngBounds.northeast.longitude - visibleRegion.latLngBounds.southwest.longitude);

		CameraPosition cameraPosition = m_map.getCameraPosition();
		GeoCoordinate center = new GeoCoordinate(cameraPosition.target.latitude, cameraPosition.target.longitude);

        GeoCoordinate geoSpan = new GeoCoordinate(offsetLat, offsetLong);
		// Half-spans are passed with the centre, so 0.04 becomes 0.02 on each side in the example
		// above.
		Pair<GeoCoordinate, GeoCoordinate> rect =
						LocationHelper.getNearby(center,
								geoSpan.getLatitude() / 2,
								geoSpan.getLongtitude() / 2);

		new StopRequest(center).request(rect);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The snippet text is parsed as the stop id.
		String id = marker.getSnippet();
		int stopId = Integer.parseInt(id);

		Log.d(TAG, "tap on stop id=" + stopId);
		Intent i = new Intent(m_context, StopInfoActivity.class);
		i.putExtra("STOP_ID", stopId);
		startActivityForResult(i, 1);
		// Returning true consumes the tap, so the map's default marker behaviour does not run.
		return true;
	}
}
