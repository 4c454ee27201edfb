/*
 * Shows one transit route's stops for the current direction, both as a list and as map markers
 * joined by a line, plus the upcoming departures at each stop and, where the route has a realtime
 * feed, live vehicle positions. Loading starts only once the map is ready: StaticDataRequest runs
 * through the TaskRunner to fetch the stops, route data and per-stop departure times, then its
 * callback fills the list, draws the markers and starts a periodic vehicle refresh. The map-ready
 * callback checks for the selected stop when a STOP_ID extra was passed. If that stop is not in
 * the current direction, drawing switches direction and reloads. Tapping a marker or a list row
 * selects a stop, which highlights it and opens an info window built from stopUpcomingTimes. The
 * background loader and the UI thread share tripDirections, route and stopUpcomingTimes, and the
 * last of these is guarded by its own lock.
 */
package com.selsalin.nextbus.lib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.ServiceSchedule;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.Trip;
import com.selsalin.nextbus.data.TripDirections;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.location.LocationHelper;
import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.ITripUpdateService;
import com.selsalin.nextbus.realtime.RtServiceFactoryBuilder;
import com.selsalin.nextbus.ui.ActivityHelper;
import com.selsalin.nextbus.ui.GuiRenderHelper;
import com.selsalin.nextbus.ui.IRouteDisplay;
import com.selsalin.nextbus.ui.OptionsMenuHelper;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.AppProperties;
import com.selsalin.nextbus.utils.RouteDisplayFactory;
import com.selsalin.nextbus.utils.StopDisplayFactory;
import com.selsalin.nextbus.utils.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

/**
 * Acts as the map's marker-click listener, registered in the map-ready callback of initGoogleMap.
 */
public class RouteSchedulesActivity extends AppCompatActivity implements GoogleMap.OnMarkerClickListener {
    private static final String TAG = RouteSchedulesActivity.class.getName();

    private int routeId;
    /**
     * Created once by the first StaticDataRequest and then reused, so a direction chosen with
     * nextDirection stays in effect for later reloads. The volatile marks it as written by that
     * request and read by UI-thread code such as switchDirection and drawStopsOnMap.
     */
    private volatile TripDirections tripDirections;
    private final TaskRunner taskRunner = new TaskRunner();
    private TextView routeText;
    private TextView routeDescText;
    private Route route;
    private AnalyticsHelper analyticsHelper;
    private List<Stop> stopList = null;
    /**
     * A value of 0 means no stop is selected: onSaveClicked refuses values of 0 or less. The value
     * starts from the STOP_ID extra and changes on marker and list taps.
     */
    private int selectedStopId = 0;
    /** Directions searched for the selected stop; a stop on none of them ends the search. */
    private int directionsTried = 0;
    private GoogleMap gmap;
    /**
     * Maps each stop id to its marker on the map. It is emptied and rebuilt on every
     * drawStopsOnMap, and clickedOnStop uses it to find the marker to highlight.
     */
    private final Map<Integer, Marker> gmapMarkers = new HashMap<>();
    /**
     * Maps stop id to headsign to upcoming times. StaticDataRequest.call fills it off the UI
     * thread, and clickedOnStop reads it, so every access goes through synchronized on this map.
     */
    private final Map<Integer, Map<String, List<Time>>> stopUpcomingTimes = new HashMap<>();
    /**
     * Holds the vehicle markers from the latest refresh, so drawVehicles can remove them before
     * drawing the next set.
     */
    private final List<Marker> vehicleMarkers = new ArrayList<>();
    /**
     * Holds the handle of the one periodic vehicle refresh. It is cancelled before a new refresh
     * is scheduled and again in onStop, so two refreshes never run side by side.
     */
    private ScheduledFuture<?> scheduledVehicleRefreshTask;
    private LocationHelper location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_schedules);

        // Defaults to 0 when the extra is missing.
        routeId = getIntent().getIntExtra("ROUTE_ID", 0);

        analyticsHelper = AnalyticsHelper.getInstance(this);
        analyticsHelper.logScreenViewEvent();

        // A nonzero value makes the first load search the route's directions for this stop and
        // then focus on it.
        selectedStopId = getIntent().getIntExtra("STOP_ID", 0);

        routeText = findViewById(R.id.txtRoute);
        routeDescText = findViewById(R.id.txtRouteDes);
        View ctrl = findViewById(R.id.txtRouteIcon);
        if (ctrl != null) {
            ctrl.setVisibility(View.GONE);
        }
        location = new LocationHelper();
        location.init(this);

        AdView adView = AdMobHelper.createAdView(this);
        if (adView != null) {
            FrameLayout adContainer = findViewById(R.id.ads_in_route_schedule);
            adContainer.addView(adView);
        }

        // Data loading starts only from the map-ready callback. This is because drawStopsOnMap
        // adds markers straight onto gmap.
        initGoogleMap(false);
    }

    /**
     * Does nothing until the map is ready. Otherwise it centres on the last known location at zoom
     * level 16.
     */
    private void moveToCurrentLocation() {
        if (gmap != null) {
            GeoCoordinate currentLocation = location.getLastKnownLocation(this);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getGeoLatitude(), currentLocation.getGeoLongtitude()), 16);
            gmap.moveCamera(center);
        }
    }

    private void initGoogleMap(boolean checkSelectedStop) {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapStop);
        if (mapFragment == null) {
            return;
        }
        mapFragment.getMapAsync(googleMap -> {
            this.gmap = googleMap;
            gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            gmap.getUiSettings().setZoomControlsEnabled(true);
            gmap.setMapStyle(MapStyleOptions.loadRawResourceStyle(RouteSchedulesActivity.this, R.raw.gmap_style));
            gmap.setOnMarkerClickListener(RouteSchedulesActivity.this);
            gmap.setInfoWindowAdapter(new MapMarkerNextBusTimeAdapter());
            // The stop id is read back from the marker's snippet. An id of 0, which comes from a
            // missing or non-numeric snippet, is ignored by startStopScheduleActivity.
            gmap.setOnInfoWindowClickListener(marker -> startStopScheduleActivity(getStopIdFromMarker(marker)));
            moveToCurrentLocation();
            // The selected-stop search runs only when a stop was preselected.
            populateControls(selectedStopId > 0);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        OptionsMenuHelper.createOptionMenus(this, menu, R.id.itemRoutes);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (OptionsMenuHelper.onMenuSelected(item, this)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null view comes from drawStopsOnMap's direction search and keeps that search going on the
     * reload. A real view means the user switched direction, so the reload does not look for the
     * selected stop.
     */
    public void switchDirection(View v) {
        if (tripDirections != null)
            tripDirections.nextDirection();
        populateControls(v == null);
    }

    /**
     * Loads the route data in the background and applies it on callback. Each call reloads the
     * stops for whatever direction tripDirections currently holds.
     */
    private void populateControls(boolean checkSelectedStop) {
        taskRunner.executeAsync(new StaticDataRequest(this, routeId), result -> {
            // A null result leaves the screen as it was.
            if (result == null) {
                return;
            }

            Route route = result.route;

            if (!result.supportRealtime) {
                findViewById(R.id.btnRealtime).setVisibility(View.GONE);
            }

            IRouteDisplay routeDisplay = RouteDisplayFactory.createRouteDisplay(RouteSchedulesActivity.this);
            if (routeDisplay != null) {
                routeDisplay.renderRouteView(route, null, routeText, routeDescText);
            }

            // This stop list is kept for later lookups by getSelectedStop, scrollToStop,
            // clickedOnStop and VehicleLocationRequest.
            stopList = result.stops;
            Log.d(TAG, "populateControls: number of stops returned = " + result.stops.size());
            ListView lv = findViewById(R.id.listStops);
            lv.setAdapter(new StopListAdapter(this, result.stops, route.getAgentId()));
            // This may call switchDirection, which starts another populateControls before this
            // callback finishes.
            drawStopsOnMap(stopList, checkSelectedStop);
            DataAccessLayer dal =  DataLayerFactory.getDataAccessLayer(getApplicationContext());
            if(dal.routeHasRtFeed(route, AppProperties.getInstance())) {
                // Every reload restarts the refresh with no initial delay. The vehicles shown
                // therefore follow the direction that was just loaded.
                if (scheduledVehicleRefreshTask != null) {
                    scheduledVehicleRefreshTask.cancel(true);
                }
                scheduledVehicleRefreshTask = taskRunner.schedulePeriodicTimer(new VehicleLocationRefresherRequest(), 0, VehicleLocationActivity.REFRESH_PERIOD);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // onStart does not restart the refresh. It resumes only when populateControls runs again.
        if (scheduledVehicleRefreshTask != null) {
            scheduledVehicleRefreshTask.cancel(true);
        }
        super.onStop();
    }

    private void drawStopsOnMap(List<Stop> stops, boolean checkSelectedStop) {
        if (gmap != null)
            gmap.clear();
        gmapMarkers.clear();
        final BitmapDescriptor markerIcon = GuiRenderHelper.getBitmapDescriptorWithSize(this, R.drawable.ic_stop_marker, GuiRenderHelper.DEFAULT_STOP_PIN_SIZE);
        // If the selected stop is not on the current direction's stop list, this moves to the next
        // direction and reloads. That reload checks again against the new stop list, until each
        // direction was tried once.
        if (checkSelectedStop) {
            Stop selectedStop = getSelectedStop(this.selectedStopId);
            // For example, with two directions and the stop only in the second, the first pass
            // raises directionsTried to 1, which is below 2, so it switches. If the stop were in
            // neither direction, the second pass raises it to 2 and stops. The current call still
            // draws the stops it was given.
            if (selectedStop == null && ++directionsTried < tripDirections.size()) {
                switchDirection(null);
            }
        }

        PolylineOptions routePath = new PolylineOptions();
        routePath.color(getColor(R.color.route_line));
        routePath.width(5);
        // The first stop in sequence order gets its own icon, at the selected-pin size.
        boolean firstStop = true;
        for (final Stop stop : stops) {
            GeoCoordinate stopCoordinate = new GeoCoordinate(stop.getLatitude(), stop.getLongtitude());
            final LatLng latLng = new LatLng(stopCoordinate.getGeoLatitude(), stopCoordinate.getGeoLongtitude());
            routePath.add(latLng);
            BitmapDescriptor icon = markerIcon;
            if (firstStop) {
                firstStop = false;
                icon = GuiRenderHelper.getBitmapDescriptorWithSize(this, R.drawable.ic_first_stop, GuiRenderHelper.SELECTED_STOP_PIN_SIZE);
            }
            MarkerOptions marker = new MarkerOptions()
                    .position(latLng)
                    .icon(icon)
                    .anchor(0.5f, 0.5f);

            Marker m = gmap.addMarker(marker);
            // The snippet carries the stop id as text, which getStopIdFromMarker parses on marker
            // and info-window clicks. onMarkerClick ignores markers whose snippet is null or
            // empty.
            m.setSnippet(String.valueOf(stop.getId()));
            gmapMarkers.put(stop.getId(), m);
            if (stop.getId() == selectedStopId) {
                // This is posted 500 ms later on the main looper, after this method's own
                // moveCamera(stops) has run. As a result, zooming to the selected stop is the
                // final camera move and is not overridden by the fit-to-route.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    Log.d(TAG, "drawStopsOnMap: move to current stop");
                    RouteSchedulesActivity.this.clickedOnStop(selectedStopId, false);
                    RouteSchedulesActivity.this.scrollToStop(selectedStopId);
                    RouteSchedulesActivity.this.moveCameraToStop(stop);
                }, 500);
            }
            gmap.addPolyline(routePath);
        }
        // Fits the camera to the box around all stops drawn.
        moveCamera(stops);
    }

    /**
     * Scrolls the list to the first row with this stop id. It does nothing if no row matches.
     */
    private void scrollToStop(int stopId) {
        for (int index = 0; index < stopList.size(); index++) {
            if (stopList.get(index).getId() == stopId) {
                Log.d(TAG, "scrollToStop: scroll to position " + index);
                ListView lv = findViewById(R.id.listStops);
                lv.smoothScrollToPosition(index);
                break;
            }
        }
    }

    /**
     * Returns null before the first load, or when the stop is not on the current direction's list.
     * drawStopsOnMap uses that null to decide whether to try another direction.
     */
    private Stop getSelectedStop(int stopId) {
        if (stopList == null) {
            return null;
        }
        for (Stop stop : stopList) {
            if (stop.getId() == stopId) {
                return stop;
            }
        }
        return null;
    }

    /**
     * Centres on the stop at zoom level 15 and does nothing without a stop or a map.
     */
    private void moveCameraToStop(Stop stop) {
        if (stop == null || gmap == null) {
            return;
        }
        GeoCoordinate stopCoordinate = new GeoCoordinate(stop.getLatitude(), stop.getLongtitude());
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(stopCoordinate.getGeoLatitude(), stopCoordinate.getGeoLongtitude()), 15);
        gmap.moveCamera(center);
    }

    private void moveCamera(List<Stop> stops) {
        // An empty list leaves the camera alone. When all stops share one point, the bounds have
        // no extent and the camera also stays put.
        if (stops.size() > 0) {
            Pair<GeoCoordinate, GeoCoordinate> bound = getStopBounds(stops);
            if (bound.first.equals(bound.second)) {
                return;
            }
            // The minimum corner goes in as the south-west point and the maximum as the north-east
            // point, which is the order LatLngBounds takes. The 50 pixels are padding.
            CameraUpdate center = CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(bound.first.getGeoLatitude(), bound.first.getGeoLongtitude()), new LatLng(bound.second.getGeoLatitude(), bound.second.getGeoLongtitude())), 50);
            gmap.moveCamera(center);
        }
    }

    /**
     * Starts the minimum at the largest int and the maximum near the smallest, so the first stop
     * replaces all four values. For example, stops at (10, 20) and (12, 18) give a minimum of (10,
     * 18) and a maximum of (12, 20).
     */
    private Pair<GeoCoordinate, GeoCoordinate> getStopBounds(List<Stop> stops) {
        int minLat, maxLat, minLng, maxLng;
        maxLat = maxLng = Integer.MIN_VALUE + 1;
        minLat = minLng = Integer.MAX_VALUE;
        for (Stop stop : stops) {
            GeoCoordinate coordinate = new GeoCoordinate(stop.getLatitude(), stop.getLongtitude());
            minLat = Math.min(coordinate.getLatitude(), minLat);
            minLng = Math.min(coordinate.getLongtitude(), minLng);
            maxLat = Math.max(coordinate.getLatitude(), maxLat);
            maxLng = Math.max(coordinate.getLongtitude(), maxLng);
        }

        GeoCoordinate min = new GeoCoordinate(minLat, minLng);
        GeoCoordinate max = new GeoCoordinate(maxLat, maxLng);

        return new Pair<>(min, max);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) {
            int stopId = getStopIdFromMarker(marker);
            Log.d(TAG, "tap on stop id=" + stopId);
            clickedOnStop(stopId, false);
            selectedStopId = stopId;
            ListView lv = findViewById(R.id.listStops);
            StopListAdapter adapter = (StopListAdapter) lv.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            scrollToStop(selectedStopId);
        }
        return false;
    }

    /**
     * Returns 0, meaning no stop, for a null marker or a snippet that is not a number.
     */
    private int getStopIdFromMarker(Marker marker) {
        if (marker == null) {
            return 0;
        }
        try {
            return Integer.parseInt(marker.getSnippet());
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    /**
     * A null result, which happens while the route is not yet loaded, keeps the current vehicle
     * markers. Otherwise all old vehicle markers are removed and the new set is drawn, and only
     * the non-null markers returned are kept.
     */
    protected void drawVehicles(VehicleLocations vehicleLocations) {
        if (vehicleLocations == null) {
            return;
        }
        for (Marker m : vehicleMarkers) {
            m.remove();
        }
        vehicleMarkers.clear();

        for (VehicleLocation vehicle : vehicleLocations.getLocations()) {
            Marker m = GuiRenderHelper.drawVehicle(this, gmap, vehicle);
            if (m != null) {
                vehicleMarkers.add(m);
            }
        }
    }

    /**
     * Opens the full schedule with the same route and the chosen stop. Ids of 0 or less are
     * ignored.
     */
    protected void startStopScheduleActivity(int stopId) {
        if (stopId > 0) {
            Intent i = new Intent(this, FullScheduleActivity.class);
            i.putExtra("ROUTE_ID", routeId);
            i.putExtra("STOP_ID", stopId);
            startActivity(i);
        }

    }

    /**
     * Puts every stop marker back to the default icon before another one is highlighted.
     */
    private void resetAllMarkersIcon() {
        if (gmapMarkers == null) {
            return;
        }
        final BitmapDescriptor markerIcon = GuiRenderHelper.getBitmapDescriptorWithSize(this, R.drawable.ic_stop_marker, GuiRenderHelper.DEFAULT_STOP_PIN_SIZE);
        for (Marker m : gmapMarkers.values()) {
            m.setIcon(markerIcon);
        }
    }

    /**
     * Acts only when the stop is on the current list. It sets the marker tag to the stop's
     * upcoming times, which MapMarkerNextBusTimeAdapter turns into a per-headsign list. When there
     * are no times, it sets the "no service" title with a null tag, so the adapter shows the title
     * instead. List taps pass true to zoom to the stop, and marker taps pass false.
     */
    public void clickedOnStop(int stopId, boolean moveToStop) {
        if (stopList == null) {
            return;
        }
        for (Stop stop : stopList) {
            if (stop.getId() == stopId) {
                resetAllMarkersIcon();
                if (moveToStop) {
                    GeoCoordinate coordinate = new GeoCoordinate(stop.getLatitude(), stop.getLongtitude());
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(coordinate.getGeoLatitude(), coordinate.getGeoLongtitude()), 15);
                    gmap.moveCamera(center);
                }
                Marker marker = gmapMarkers.get(stopId);
                if (marker != null) {
                    Map<String, List<Time>> upcomingDepartureTime;
                    // The same lock is held by StaticDataRequest.call while it clears and refills
                    // the map.
                    synchronized (stopUpcomingTimes) {
                        upcomingDepartureTime = stopUpcomingTimes.get(stopId);
                    }
                    if (upcomingDepartureTime != null && !upcomingDepartureTime.isEmpty()) {
                        marker.setTitle("");
                        marker.setTag(upcomingDepartureTime);
                    } else {
                        marker.setTitle(getString(R.string.no_service_available));
                        marker.setTag(null);
                    }
                    marker.showInfoWindow();
                    marker.setIcon(GuiRenderHelper.getBitmapDescriptorForSelectedStop(this));
                }
                break;
            }
        }
    }

    /**
     * Requires a selected stop and otherwise shows a warning dialog. A route and stop pair that is
     * already saved gets the "cannot save" message instead of a second save. Only a new save is
     * logged to analytics.
     */
    public void onSaveClicked(View v) {
        DataAccessLayer dataAccess = DataLayerFactory.getDataAccessLayer(this);
        if (selectedStopId <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.select_stop);
            builder.setPositiveButton(R.string.close, (dialog, which) -> dialog.dismiss());
            builder.show();
            return;
        }

        boolean isSaved = dataAccess.isSaved(routeId, selectedStopId);
        Button saveButton = findViewById(R.id.btnSave);
        if (isSaved) {
            Snackbar.make(saveButton, R.string.cannot_save, Snackbar.LENGTH_SHORT).show();
        } else {
            analyticsHelper.logSaveStopEvent(routeId, selectedStopId);
            dataAccess.saveFavoriteRouteStop(routeId, selectedStopId);
            Snackbar.make(saveButton, R.string.fav_stop_saved, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void onRealtimeClicked(View v) {
        // Passes the route that the latest StaticDataRequest stored in the field.
        ActivityHelper.openVehicleLocationActivity(this, route, selectedStopId);
    }

    /**
     * Runs as the async task behind populateControls. The first call loads the route's directions
     * and hides the switch button when there is only one. Each call then loads the current
     * direction's stops, the route and its realtime support, and rebuilds stopUpcomingTimes by
     * combining the scheduled departures with realtime trip updates.
     */
    private class StaticDataRequest implements Callable<Result> {
        private final Context context;
        private final int routeId;

        public StaticDataRequest(Context context, int routeId) {
            this.context = context;
            this.routeId = routeId;
        }

        @Override
        public Result call() throws Exception {
            Result result = new Result();
            DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(context);
            if (tripDirections == null) {
                tripDirections = new TripDirections();
                List<Integer> alldirections = dal.getTripDirections(routeId);
                tripDirections.setAllDirections(alldirections);
                if (tripDirections.size() == 1) {
                    // The view change goes through runOnUiThread because this code runs as the
                    // async task.
                    runOnUiThread(() -> findViewById(R.id.btnSwitchDirection).setVisibility(View.INVISIBLE));
                }
            }

            result.stops = dal.getStopsOrderedBySequence(routeId, tripDirections.getCurrent());
            result.route = dal.getRoute(routeId);
            // This also sets the activity's route field, which getRealtimeTripTime reads two lines
            // later, so the order of these statements matters.
            route = result.route;
            result.supportRealtime = dal.routeHasRtFeed(route, AppProperties.getInstance());
            Map<Trip, List<Time>> tripTimeToNextStop = getRealtimeTripTime();
            ServiceSchedule serviceSchedule = dal.getServiceSchedule();
            synchronized (stopUpcomingTimes) {
                // The map is cleared first so that stops from a previously loaded direction do not
                // keep stale times.
                stopUpcomingTimes.clear();
                Log.d(TAG, "call: getAllFullRouteSchedules, start");
                List<RouteDepatureTimes> depatureTimes = dal.getFullRouteSchedule(routeId, result.stops);
                for (RouteDepatureTimes rdt : depatureTimes) {
                    // Realtime updates are merged in before the upcoming times are computed, so
                    // those times reflect the merge.
                    rdt.combineWithRealtimeTripUpdates(tripTimeToNextStop);
                    Map<String, List<Time>> upcomingDepartureTime = rdt.getUpcomingDepartureTime(serviceSchedule);
                    stopUpcomingTimes.put(rdt.getStop().getId(), upcomingDepartureTime);
                }
                Log.d(TAG, "call: getAllFullRouteSchedules, end");
            }
            return result;
        }

        /**
         * Returns an empty map when there is no realtime factory, no trip update service, or no
         * stop for the selected id. In any of these cases only scheduled times are used.
         */
        private Map<Trip, List<Time>> getRealtimeTripTime() {
            AbstractRtServiceFactory rtFactory = RtServiceFactoryBuilder.create(context);
            if (rtFactory != null) {
                ITripUpdateService tripUpdateService = rtFactory.createTripUpdateService();
                if (tripUpdateService != null) {
                    Stop selectedStop = DataLayerFactory.getDataAccessLayer(context).getStop(RouteSchedulesActivity.this.selectedStopId);
                    if (selectedStop != null) {
                        return tripUpdateService.getTripUpdateTime(RouteSchedulesActivity.this.route, selectedStop);
                    }
                }
            }
            return new HashMap<>();
        }
    }

    /**
     * Carries the loaded data from the background task to the populateControls callback.
     */
    private static class Result {
        Route route;
        List<Stop> stops;
        boolean supportRealtime = false;
    }

    /**
     * Returns null before the route is loaded, which drawVehicles skips. It returns an empty
     * VehicleLocations when there is no position service. The id set it sends holds only
     * tripDirections.getCurrent().
     */
    private class VehicleLocationRequest implements Callable<VehicleLocations> {
        @Override
        public VehicleLocations call() throws Exception {
            if (route == null)
                return null;
            DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(RouteSchedulesActivity.this);
            String agentName = dal.getAgentOrigCode(route.getAgentId());
            IRealTimeBusService irtBus = RtServiceFactoryBuilder.create(RouteSchedulesActivity.this)
                    .createVehiclePositionService(route);
            if (irtBus == null) {
                return new VehicleLocations(null);
            }
            Set<Integer> tripIds = new HashSet<>();
            tripIds.add(tripDirections.getCurrent());
            return irtBus.getRealTimeVehicleLocation(agentName,
                    route,
                    tripIds,
                    stopList);
        }
    }

    /**
     * Each timer tick starts one async vehicle request and draws its result.
     */
    private class VehicleLocationRefresherRequest implements Runnable {
        @Override
        public void run() {
            taskRunner.executeAsync(new VehicleLocationRequest(), RouteSchedulesActivity.this::drawVehicles);
        }
    }

    /**
     * Returning null from getInfoWindow keeps the map's default window frame and fills it with
     * getInfoContents. A null tag shows the marker title. Otherwise it shows one row per headsign.
     */
    private class MapMarkerNextBusTimeAdapter implements GoogleMap.InfoWindowAdapter {
        public MapMarkerNextBusTimeAdapter() {
        }

        @Override
        public View getInfoContents(Marker marker) {
            View v = getLayoutInflater().inflate(R.layout.gmap_info, null);
            TextView txtContent = v.findViewById(R.id.txtContent);
            Object tripData = marker.getTag();
            if (tripData == null) {
                txtContent.setText(marker.getTitle());
            } else {
                // The tag is the times map that clickedOnStop set on this marker.
                Map<String, List<Time>> tripTimes = (Map) tripData;
                ListView tripListView = v.findViewById(R.id.trip_list);
                tripListView.setAdapter(new TripListAdapter(RouteSchedulesActivity.this, tripTimes));
            }
            return v;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * Builds one row per headsign, in the iteration order of the map it was given.
     */
    private class TripListAdapter extends BaseAdapter {
        private final List<TripTimeModel> tripHeaders;
        private final Context context;

        public TripListAdapter(Context context, Map<String, List<Time>> tripTimes) {
            this.context = context;
            tripHeaders = new ArrayList<>();
            for (Map.Entry<String, List<Time>> entry : tripTimes.entrySet()) {
                TripTimeModel item = new TripTimeModel();
                item.tripHeader = entry.getKey();
                item.tripTimes = entry.getValue();
                tripHeaders.add(item);
            }
        }

        @Override
        public int getCount() {
            return tripHeaders.size();
        }

        @Override
        public Object getItem(int position) {
            return tripHeaders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0 || position > tripHeaders.size()) {
                return null;
            }
            // The time format follows the device's locale and 12- or 24-hour setting.
            java.text.DateFormat tformat = android.text.format.DateFormat.getTimeFormat(context);
            TripTimeModel tripData = tripHeaders.get(position);
            View view;
            // A recycled row view is reused, and only a missing one is inflated.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.trip_time_list_item, null);
            } else {
                view = convertView;
            }

            TextView txtHeadSign = view.findViewById(R.id.txtTrip);
            txtHeadSign.setText(tripData.tripHeader);

            TextView txtTimes = view.findViewById(R.id.txtTimes);
            // An empty time list for a headsign shows the "no service" text instead of a blank
            // row.
            if (tripData.tripTimes.isEmpty()) {
                txtTimes.setText(R.string.no_service_available);
            } else {
                txtTimes.setText(tripData.getTimes(tformat));
            }

            return view;
        }
    }

    /**
     * Pairs one headsign with its upcoming times for a single row of TripListAdapter.
     */
    private static class TripTimeModel {
        private String tripHeader;
        private List<Time> tripTimes;

        /**
         * Formats each time with the given format and follows it with two spaces. Three times give
         * three entries, including a trailing pair of spaces.
         */
        public String getTimes(java.text.DateFormat format) {
            StringBuilder sb = new StringBuilder();
            for (Time t : tripTimes) {
                sb.append(t.toString(format)).append("  ");
            }
            return sb.toString();
        }
    }

    /**
     * Its own stopList field hides the activity's field of the same name. selectedStopId is still
     * read from the activity.
     */
    private class StopListAdapter extends BaseAdapter {
        private final Context context;
        private final List<Stop> stopList;
        private final int agentId;

        public StopListAdapter(Context context, List<Stop> stops, int agentId) {
            this.context = context;
            stopList = stops;
            this.agentId = agentId;
        }

        @Override
        public int getCount() {
            return stopList.size();
        }

        @Override
        public Object getItem(int position) {
            return stopList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0 || position > stopList.size()) {
                return null;
            }

            Stop stop = stopList.get(position);
            View stopView;
            if (convertView == null) {
                stopView = LayoutInflater.from(context).inflate(R.layout.stoplistitem, null);
            } else {
                stopView = convertView;
            }
            TextView txtStopName = stopView.findViewById(R.id.txtStopName);
            txtStopName.setText(StopDisplayFactory.createStopDisplay(context).getDisplay(stop, agentId));
            Drawable iconSelected = context.getDrawable(R.drawable.ic_stop_marker2);
            // Rows are recycled, so the icon must be cleared on unselected rows. Otherwise a
            // reused view would keep the icon of an earlier selected stop.
            if (stop.getId() == selectedStopId) {
                txtStopName.setCompoundDrawablesWithIntrinsicBounds(iconSelected, null, null, null);
            } else {
                txtStopName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The stop id is stored on the row so the click listener can read it back.
            stopView.setTag(stop.getId());
            // Zooms to the tapped stop, updates the selection and shows the icon at once.
            // Redrawing the list then removes the icon from the previously selected row.
            View.OnClickListener clickLsn = view -> {
                int stopId = (int) view.getTag();
                Log.i(TAG, "getView: clicked item, stopId=" + stopId);
                RouteSchedulesActivity.this.clickedOnStop(stopId, true);
                RouteSchedulesActivity.this.selectedStopId = stopId;
                txtStopName.setCompoundDrawablesWithIntrinsicBounds(iconSelected, null, null, null);
                this.notifyDataSetChanged();
            };
            stopView.setOnClickListener(clickLsn);
            return stopView;
        }
    }
}
