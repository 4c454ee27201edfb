/*
 * Shows a map of transit stops around the camera. Once the SupportMapFragment in the layout hands
 * over its GoogleMap, the camera jumps to the last known location, and each camera move or rest
 * calls populateOverlays. That method clears the pins, stops below zoom 12, turns the visible
 * region into a box centred on the camera and starts a StopRequest task. The task loads and sorts
 * stops off the main thread and draws them only if it is still the request held in lastRequest.
 * Tapping a pin whose snippet carries a stop id opens that stop's info screen.
 */
package com.selsalin.nextbus.ui;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.NextBusConfig;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.StopComparator;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.lib.activity.StopInfoActivity;
import com.selsalin.nextbus.location.LocationHelper;
import com.selsalin.nextbus.location.LocationListenerHelper;
import com.selsalin.nextbus.utils.ThrottleHelper;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MapFragment extends Fragment implements LocationListener, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener {

    private static final String TAG = "MapFragment";
    private final LocationListenerHelper listenerHelper = new LocationListenerHelper();
    private volatile GeoCoordinate currLocation = null;
    /**
     * Built in onCreateView and initialised again in onResume; onDestroyView unregisters this
     * fragment from it.
     */
    private LocationHelper location;
    private View mapFragment;
    /**
     * Null until the getMapAsync callback runs. moveToCurrentLocation returns early while it is
     * null, and the callback calls moveToCurrentLocation itself once the map is set.
     */
    private GoogleMap map;
    /**
     * Replaced with a fresh instance on each camera idle; populateOverlays skips its whole pass
     * whenever shouldThrottle reports true.
     */
    private ThrottleHelper throttleHelper = new ThrottleHelper();
    /** The stop request of the last accepted camera move; only its result is drawn. */
    private StopRequest lastRequest;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle args) {
        location = new LocationHelper();
        location.init(requireActivity());
        location.addListener(this);
        mapFragment = layoutInflater.inflate(R.layout.map_fragment, viewGroup, false);
        showMap();
        return mapFragment;
    }

    private void moveToCurrentLocation() {
        if (map == null) {
            return;
        }
        GeoCoordinate geo = location.getLastKnownLocation(getActivity());
        LatLng currLoc = new LatLng(geo.getGeoLatitude(), geo.getGeoLongtitude());
        // Zoom 16 is above the cut-off of 12 in populateOverlays, so the populateOverlays call
        // below gets past the zoom check.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currLoc, 16);
        map.moveCamera(update);
        populateOverlays();
    }

    private void showMap() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        if (supportMapFragment == null) {
            return;
        }
        // The callback sets this.map before it registers the camera listeners and before it moves
        // the camera, which is what lets populateOverlays rely on a map.
        supportMapFragment.getMapAsync(map -> {
            this.map = map;
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            this.map.setOnCameraMoveListener(this);
            this.map.setOnCameraIdleListener(this);
            this.map.setOnMarkerClickListener(this);
            this.map.setOnCameraMoveStartedListener(this);
            this.map.getUiSettings().setZoomControlsEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            this.map.setMapStyle(MapStyleOptions
                    .loadRawResourceStyle(getContext(), R.raw.gmap_style));
            moveToCurrentLocation();
        });
    }

    /*
     * @see com.google.android.gms.maps.GoogleMap.OnCameraMoveListener#onCameraMove()
     */
    @Override
    public void onCameraMove() {
       Log.d(TAG, "onCameraMove: camera moving");
        populateOverlays();
    }

    /**
     * Clears and reloads stop pins for the visible region. Assumes map is non-null, which holds
     * for every caller.
     */
    private void populateOverlays() {
        if (throttleHelper.shouldThrottle()) {
            return;
        }
        // Pins are cleared before the zoom check, so zooming out past the cut-off empties the map;
        // at zoom 11.5 nothing is redrawn until the camera returns to 12 or more. At higher zoom
        // the old pins stay gone until the new task finishes.
        map.clear();
        double zoom = map.getCameraPosition().zoom;
        if(zoom<12) {
            Log.d(TAG, "zoom level is too small " + zoom);
            return ;
        }
        // The box passed to getNearby is centred on the camera target rather than on the region's
        // midpoint, with half of each span on either side of it.
        VisibleRegion region = map.getProjection().getVisibleRegion();
        double latSpan = region.latLngBounds.northeast.latitude - region.latLngBounds.southwest.latitude;
        double lngSpan = region.latLngBounds.northeast.longitude - region.latLngBounds.southwest.longitude;
        CameraPosition pos = map.getCameraPosition();

        GeoCoordinate center = new GeoCoordinate(pos.target.latitude, pos.target.longitude);
        // The spans go through a GeoCoordinate to become whole micro-degrees; halved below, 0.04
        // becomes a half-extent of 0.02 around the centre.
        GeoCoordinate span = new GeoCoordinate(latSpan, lngSpan);
        Pair<GeoCoordinate, GeoCoordinate> nearby = LocationHelper
                .getNearby(center, span.getLatitude() / 2, span.getLongtitude() / 2);
        // A new task runs per accepted camera move; a result that a newer request replaced is
        // dropped.
        lastRequest = new StopRequest(center, this);
        // Each StopRequest is executed once, because AsyncTask allows only one execute per
        // instance.
        lastRequest.request(nearby);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false for a pin with no snippet leaves the map's default marker handling in
        // place; returning true marks the tap as handled.
        if(marker.getSnippet() == null) {
            return false;
        }
        // The snippet must hold a decimal integer, which Integer.parseInt turns into the stop id
        // sent as the STOP_ID extra.
        int stopId = Integer.parseInt(marker.getSnippet());
        Log.d(TAG, "tap on stop id=" + stopId);
        Intent intent = new Intent(getContext(), StopInfoActivity.class);
        intent.putExtra("STOP_ID", stopId);
        startActivityForResult(intent, 1);
        return true;
    }

    /**
     * The camera came to rest: the final region always loads, even when the last move was
     * throttled.
     */
    @Override
    public void onCameraIdle() {
        throttleHelper = new ThrottleHelper();
        populateOverlays();
    }

    
    @Override
    public void onCameraMoveStarted(int reason){
        
    }

    @Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(TAG, "onStatusChanged: "+provider+", status="+status);
	}

    @Override
    public void onDestroyView() {
        // Registered in onCreateView.
        location.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // init runs again on every resume before the last known location is read, so the camera
        // re-centres each time the fragment comes back.
        location.init(Objects.requireNonNull(getActivity()));
        moveToCurrentLocation();
        super.onResume();
    }

    /**
     * Static so the task holds no implicit outer reference, though it still keeps the fragment
     * through its fragment field.
     */
    static class StopRequest extends AsyncTask<Pair<GeoCoordinate, GeoCoordinate>, Void, List<Stop>> {

        private final GeoCoordinate center;

        /**
         * Used for its context in the background and for lastRequest and map when the result
         * arrives.
         */
        private final MapFragment fragment;

        public StopRequest(GeoCoordinate center, MapFragment fragment) {
            this.center = center;
            this.fragment = fragment;
        }

        public void request(Pair<GeoCoordinate, GeoCoordinate> nearby) {
            this.execute(nearby);
        }

        @Override
        protected List<Stop> doInBackground(Pair<GeoCoordinate, GeoCoordinate>... params) {
            Pair<GeoCoordinate, GeoCoordinate> nearby = params[0];
            // Runs off the main thread. The box corners first and second bound the query, which is
            // capped at maxNearbyStopsInMap results, and the list is sorted against the same
            // centre the box was built around.
            DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(fragment.getContext());
            List<Stop> list = dal.getNearbyStops(NextBusConfig.maxNearbyStopsInMap(), nearby.first, nearby.second,
                    center);
            Collections.sort(list, new StopComparator(center));
            return list;
        }

        @Override
        protected void onPostExecute(List<Stop> stops) {
            if (stops == null)
                return;
            // A detached fragment has no context, and a task that is no longer lastRequest was
            // overtaken by a newer camera move; in either case the stops are discarded.
            if (fragment.getContext() == null || fragment.lastRequest != this)
                return;
            GuiRenderHelper.drawStopPins(fragment.getContext(), fragment.map, stops, null, null,
                    false);
            super.onPostExecute(stops);
        }
    }
}
