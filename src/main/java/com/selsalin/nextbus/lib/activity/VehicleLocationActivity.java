/*
 * Shows a route's stops and its live vehicles on a Google map, with a panel giving the distance
 * and estimated arrival at the selected stop. onCreate reads ROUTE_ID and STOP_ID and asks for the
 * map asynchronously. Once the map is ready, populateControls loads the stops, route and selected
 * stop off the UI thread, moves the camera, draws stop pins, fetches vehicles once, restarts the
 * periodic refresh and requests a service alert. StopsRequest sets tripDirections, selectedStop
 * and agentCode from its worker thread. VehicleLocationRequest returns null until agentCode and
 * route are both set, so refresh ticks that arrive before loading draw nothing. onStart schedules
 * the refresher and onStop cancels whichever timer is current.
 */
package com.selsalin.nextbus.lib.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.ServiceAlert;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.Trip;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.IBusAlertService;
import com.selsalin.nextbus.realtime.IRealTimeBusService;
import com.selsalin.nextbus.realtime.ITripUpdateService;
import com.selsalin.nextbus.realtime.RtServiceFactoryBuilder;
import com.selsalin.nextbus.ui.GuiRenderHelper;
import com.selsalin.nextbus.ui.IRouteDisplay;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.AppProperties;
import com.selsalin.nextbus.utils.RouteDisplayFactory;
import com.selsalin.nextbus.utils.TaskRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

public class VehicleLocationActivity extends AppCompatActivity {
    private static final String TAG = VehicleLocationActivity.class.getName();
    /**
     * 5 * 1000 = 5000, used both as the initial delay and as the period of the refresh timer.
     */
    public static final int REFRESH_PERIOD = 5 * 1000;
    private final TaskRunner taskRunner = new TaskRunner();
    private ScheduledFuture<?> scheduledVehicleRefreshTask;
    private AnalyticsHelper analyticsHelper;
    private Set<Integer> tripDirections;
    private List<Stop> stops;
    private String agentCode;
    /** Written on the UI thread after stops, so a refresh tick that sees the route also sees them. */
    private volatile Route route;
    private GoogleMap gmap;
    /**
     * Stop pin markers, handed to GuiRenderHelper.drawStopPins and emptied whenever the stops are
     * redrawn.
     */
    private final Map<Integer, Marker> gmapMarkers = new HashMap<>();
    private int routeId = 0;
    private int stopId = 0;
    private Stop selectedStop;
    /**
     * Vehicle markers from the last successful draw, removed before the next set is drawn.
     */
    private final List<Marker> vehicleMarkers = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_location);

        // The ad unit id comes from app properties; a null view leaves the ad frame empty.
        AdView adView = AdMobHelper.createAdView(this, AppProperties.getInstance(this).getVehicleLocationAdMobId());
        if (adView != null) {
            FrameLayout frameLayout = findViewById(R.id.ads_map);
            frameLayout.addView(adView);
        }
        // Missing extras default to 0 and are passed on unchanged to the queries.
        this.routeId = getIntent().getIntExtra("ROUTE_ID", 0);
        this.stopId = getIntent().getIntExtra("STOP_ID", 0);

        analyticsHelper = AnalyticsHelper.getInstance(this);
        analyticsHelper.logScreenViewEvent(this.routeId, this.stopId);

        initGoogleMap();
    }

    private void initGoogleMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) return;
        // The map is only used after this callback, so populateControls runs here and every
        // drawing path can rely on gmap being set.
        mapFragment.getMapAsync((googleMap) -> {
            gmap = googleMap;
            gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            gmap.getUiSettings().setZoomControlsEnabled(true);
            gmap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this, R.raw.gmap_style));
            populateControls();
        });
    }

    private void drawStopsOnMap(List<Stop> stops) {
        // Clears every overlay on the map, and the marker map is emptied with it so neither keeps
        // pins from an earlier draw.
        gmap.clear();
        gmapMarkers.clear();
        if (stops == null || stops.isEmpty()) return;
        GuiRenderHelper.drawStopPins(this, gmap, stops, selectedStop, gmapMarkers, true);
    }
    /**
     * Carries the worker thread's results back to the UI callback in populateControls.
     */
    private static class Result {
        List<Stop> stops = null;
        Stop selectedStop;
        Route route;
    }
    private void populateControls() {
        taskRunner.executeAsync(new StopsRequest(this, routeId, stopId), (data) -> {
            // With no data nothing is drawn and the timer from onStart is kept; its ticks return
            // null because route stays unset.
            if (data == null) return;
            this.stops = data.stops;
            this.route = data.route;
            Log.d(TAG, "populateControls: number of stops returned = " + data.stops.size());
            // With a selected stop the camera centres on that stop instead of fitting all stops.
            moveCamera(data.stops);
            drawStopsOnMap(data.stops);

            // An immediate first fetch, so vehicles appear without waiting a full refresh period;
            // only this call passes a failure handler.
            taskRunner.executeAsync(new VehicleLocationRequest(), this::drawVehicles, this::VehicleLocationRequestFailed);

            // Cancels the timer started in onStart so only one periodic refresh runs; this one has
            // an initial delay of one period. After onStop none starts here; onStart starts it.
            if (scheduledVehicleRefreshTask != null) {
                scheduledVehicleRefreshTask.cancel(true);
            }
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                scheduledVehicleRefreshTask = taskRunner.schedulePeriodicTimer(new VehicleLocationRefresherRequest(), REFRESH_PERIOD, REFRESH_PERIOD);

            // The alert result is only checked for null and logged; no alert is displayed here.
            taskRunner.executeAsync(new ServiceAlertRequest(), (alert) -> {
                if (alert == null) {
                    Log.d(TAG, "populateControls: No service alerts found.");
                }
            });
        });
    }
    @Override
    protected void onStart() {
        // Scheduled before super.onStart, so it can already tick while populateControls is still
        // loading; those ticks find no route and draw nothing.
        scheduledVehicleRefreshTask = taskRunner.schedulePeriodicTimer(new VehicleLocationRefresherRequest(), REFRESH_PERIOD);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The timer may be null if onStart never ran; cancel(true) may interrupt a tick in
        // progress.
        if (scheduledVehicleRefreshTask != null) {
            scheduledVehicleRefreshTask.cancel(true);
        }
        super.onStop();
    }

    protected void VehicleLocationRequestFailed(Throwable e) {
    }

    protected void drawVehicles(Pair<VehicleLocations, RouteDepatureTimes> vehicleAndNextDepatureTime) {
        // A null pair means the request found no route or agent yet, and a null second means there
        // are no departures, as with the empty pair built when no position service exists; both
        // leave the screen unchanged.
        if (vehicleAndNextDepatureTime == null) return;
        if (vehicleAndNextDepatureTime.second == null) return;

        VehicleLocations vehicles = vehicleAndNextDepatureTime.first;
        // In this case the old vehicle markers are not removed, so the last known positions stay
        // on the map.
        if (vehicles == null) {
            // no vehicle positions: show the schedule-based information only
            updateInformationBoard(null, vehicleAndNextDepatureTime.second);
            return;
        }
        // clear all the existing vehicle markers from the map
        for (Marker m : vehicleMarkers) {
            m.remove();
        }
        vehicleMarkers.clear();

        // Chosen before the markers are drawn, from the current time, the route's stops, the
        // selected stop and the departure times.
        final VehicleLocation closestVehicleInfo = vehicles.getClosestVehicleInfo(new Date(), stops, selectedStop, vehicleAndNextDepatureTime.second);

        for (VehicleLocation vehicle : vehicles.getLocations()) {
            // drawVehicle can return null; only real markers are tracked, so the next refresh
            // removes exactly what was drawn.
            Marker marker = GuiRenderHelper.drawVehicle(this, gmap, vehicle);
            if (marker != null) {
                vehicleMarkers.add(marker);
            }
        }

        updateInformationBoard(closestVehicleInfo, vehicleAndNextDepatureTime.second);
    }

    /**
     * Sets both the distance and upcoming-bus fields to a dash; lookups that find no view are
     * skipped.
     */
    private void resetDistanceAndUpcomingBus() {
        int[] ids = new int[]{R.id.txtDistanceValue,R.id.upcomingBusValue};
        for (int id: ids) {
            TextView tvw = findViewById(id);
            if (tvw != null) {
                tvw.setText(R.string.dash);
            }
        }
    }
    /**
     * Toggles the distance label and its value together between VISIBLE and GONE.
     */
    private void showDistanceValue(boolean display) {
        int[] ids = new int[]{R.id.txtDistance,R.id.txtDistanceValue};
        for (int id: ids) {
            TextView tvw = findViewById(id);
            if (tvw != null) {
                tvw.setVisibility(display ? View.VISIBLE : View.GONE);
            }
        }

    }
    private void updateInformationBoard(VehicleLocation vehicleLocation, RouteDepatureTimes departureTimes) {
        final View infoPanel = findViewById(R.id.bus_detail_panel);
        // The panel's rounded, semi-transparent background is rebuilt on every refresh: 15 corner
        // radius, white fill, alpha 200 of 255.
        infoPanel.setVisibility(View.VISIBLE);

        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED,15)
                .build();

        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // Background of the shape
        shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        // Alpha
        shapeDrawable.setAlpha(200);
        // Assign the material background to the view
        ViewCompat.setBackground(infoPanel, shapeDrawable);

        TextView txtRoute = findViewById(R.id.txtRoute);
        IRouteDisplay routeDisplay = RouteDisplayFactory.createRouteDisplay(this);
        if (routeDisplay != null) {
           // Renders the route name through the route display helper; with no helper the route
           // text is left as it was.
           routeDisplay.renderRouteView(route, null, txtRoute, null);
        }

        TextView txtStop = findViewById(R.id.txtStopValue);
        // Without a selected stop (none given or not found) the stop name stays empty.
        if (selectedStop != null)
            txtStop.setText(selectedStop.getName());

        AbstractRtServiceFactory rtServiceFactory = RtServiceFactoryBuilder.create(this);
        // Without a real-time factory or position service the method stops here, leaving distance
        // and arrival untouched.
        if (rtServiceFactory == null) {
            return;
        }
        IRealTimeBusService rtBusService = rtServiceFactory.createVehiclePositionService(route);
        if (rtBusService == null) {
            return;
        }
        // Only hides the distance fields; nothing in this method shows them again.
        if (!rtBusService.getVehicleHandler().displayDistanceTextInGUI()) {
            showDistanceValue(false);
        }

        if (vehicleLocation == null) {
            resetDistanceAndUpcomingBus();
            // found no vehicle info, show schedule bus time instead
            TextView txtEstArrivalTimeValue = findViewById(R.id.txtEstArrivalTimeValue);

            GuiRenderHelper.setRoundedCorner(txtEstArrivalTimeValue, getColorStateList(R.color.round_text));

            // With no live vehicle, the panel falls back to the next scheduled departure, or to a
            // "no service" text when none remains.
            Time nextTrip = departureTimes.getImmediateNextScheduledTimeWhenNoRealTimeInfoAvailable();
            if (nextTrip == null) {
                txtEstArrivalTimeValue.setText(R.string.no_service_available);
            }
            else {
                // Formatted with the device's time format, so it follows the user's 12- or 24-hour
                // setting.
                txtEstArrivalTimeValue.setText(nextTrip.toString(DateFormat.getTimeFormat(getApplicationContext())));
            }
        }
        else {
            // calculates distance to stop and display it
            resetDistanceAndUpcomingBus();
            TextView tvw = findViewById(R.id.txtDistanceValue);
            GuiRenderHelper.setRoundedCorner(tvw, getColorStateList(R.color.round_text));
            tvw.setTextColor(getColorStateList(R.color.primaryText));
            // A distance is shown only while the closest vehicle is approaching the selected stop;
            // otherwise a dash is shown.
            if (vehicleLocation.isThisVehicleApproachSelectedStop()) {
                tvw.setText(GuiRenderHelper.getDistance(this, vehicleLocation.getDistanceFromSelectedStop()));
            }
            else {
                tvw.setText(R.string.dash);
            }
            TextView txtEstArrivalTimeValue = findViewById(R.id.txtEstArrivalTimeValue);
            GuiRenderHelper.setRoundedCorner(txtEstArrivalTimeValue, getColorStateList(R.color.round_text));
            if (vehicleLocation.getEstimatedArrivalTime() == null) {
                txtEstArrivalTimeValue.setText(R.string.dash);
            }
            else {
                txtEstArrivalTimeValue.setText(vehicleLocation.getEstimatedArrivalTime().toString());

                // When a trip-update service returns times, the first one overwrites the vehicle's
                // estimate; this runs only if that estimate is non-null.
                ITripUpdateService tripService = rtServiceFactory.createTripUpdateService();
                if (tripService != null) {
                    List<Time> tripTime = tripService.getTripUpdateTimeList(route, selectedStop);
                    if (tripTime != null && !tripTime.isEmpty()) {
                        txtEstArrivalTimeValue.setText(tripTime.get(0).toString());
                    }
                }
            }
        }
    }

    /**
     * Coordinates are ints; the minimums start at MAX_VALUE and the maximums at -MAX_VALUE, so the
     * first stop sets all four. For example, stops at (100, 50) and (300, 20) give a south-west
     * corner of (100, 20) and a north-east corner of (300, 50).
     */
    private Pair<GeoCoordinate,GeoCoordinate> getStopBounds(List<Stop> stops) {
        int minLat = Integer.MAX_VALUE;
        int maxLng = -Integer.MAX_VALUE;

        int maxLat = -Integer.MAX_VALUE;
        int minLng = Integer.MAX_VALUE;

        for (Stop stop : stops) {
            GeoCoordinate coordinate = stop.toCoordinate();
            minLat = Math.min(coordinate.getLatitude(), minLat);
            minLng = Math.min(coordinate.getLongtitude(), minLng);

            maxLat = Math.max(coordinate.getLatitude(), maxLat);
            maxLng = Math.max(coordinate.getLongtitude(), maxLng);
        }

        GeoCoordinate sw = new GeoCoordinate(minLat, minLng);
        GeoCoordinate ne = new GeoCoordinate(maxLat, maxLng);

        return new Pair<>(sw, ne);
    }
    private void moveCamera(List<Stop> stops) {
        // An empty stop list leaves the camera where it is; getStopBounds is only called on a
        // non-empty list.
        if (stops.size() > 0) {
            if (selectedStop == null) {
                Pair<GeoCoordinate, GeoCoordinate> bounds = getStopBounds(stops);
                LatLngBounds boundsGmap = new LatLngBounds(
                        (new LatLng(bounds.first.getGeoLatitude(), bounds.first.getGeoLongtitude())),
                        (new LatLng(bounds.second.getGeoLatitude(), bounds.second.getGeoLongtitude())));
                // Fits all stops into view with 50 pixels of padding around the bounds.
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsGmap, 50);

                gmap.moveCamera(cu);
            } else {
                GeoCoordinate gc = selectedStop.toCoordinate();
                // A selected stop is centred at the fixed zoom level 14.
                final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(gc.getGeoLatitude(), gc.getGeoLongtitude()), 14);
                gmap.moveCamera(cu);

            }
        }
    }


    /**
     * Runs off the UI thread for the first fetch and for each refresh tick, and reads fields set
     * by StopsRequest and populateControls.
     */
    private class VehicleLocationRequest implements Callable<Pair<VehicleLocations, RouteDepatureTimes>> {

        @Override
        public Pair<VehicleLocations, RouteDepatureTimes> call() throws Exception {
            // Null until loading has set both values; drawVehicles ignores a null pair.
            if (agentCode == null || route == null) {
                return null;
            }

            VehicleLocations resultVehicles;

            AbstractRtServiceFactory rtServiceFactory = RtServiceFactoryBuilder.create(VehicleLocationActivity.this);

            IRealTimeBusService rtBusService = rtServiceFactory == null ? null : rtServiceFactory.createVehiclePositionService(route);
            if (rtBusService== null) {
                // No real-time factory or position service: an empty vehicle set with no
                // departures, which drawVehicles ignores.
                return new Pair<>(new VehicleLocations(null), null);
            }
            // A failed position fetch is logged and reported to analytics; vehicles become null,
            // so the panel shows schedule-based times.
            try {
                resultVehicles = rtBusService.getRealTimeVehicleLocation(agentCode, route, tripDirections, stops);
            }
            catch (Throwable e) {
                Log.e(TAG, "call: getRealTimeVehicleLocation failed", e);
                analyticsHelper.logException("getRealTimeVehicleLocation", e);
                resultVehicles = null;

            }

            // get next departure based on schedule
            DataAccessLayer dao = DataLayerFactory.getDataAccessLayer(VehicleLocationActivity.this);
            // By this point the factory is non-null, since a null factory gives no position
            // service and returns above.
            final RouteDepatureTimes nextTimeFromSchedule = dao.getRouteDepartureTimeWithOneSchedulePassed(route, selectedStop, new Date());

            ITripUpdateService tripUpdateService = rtServiceFactory.createTripUpdateService();
            if (tripUpdateService != null) {
                final Map<Trip, List<Time>> realtimeTripUpdateTime = tripUpdateService.getTripUpdateTime(route, selectedStop);
                // Real-time trip updates are merged into the schedule-based departures before they
                // are returned.
                nextTimeFromSchedule.combineWithRealtimeTripUpdates(realtimeTripUpdateTime);
            }
            return new Pair<>(resultVehicles, nextTimeFromSchedule);
        }
    }

    /**
     * Each tick submits a fresh request and draws the result; unlike the first fetch, no failure
     * handler is passed.
     */
    private class VehicleLocationRefresherRequest implements Runnable {

        @Override
        public void run() {
            taskRunner.executeAsync(new VehicleLocationRequest(), VehicleLocationActivity.this::drawVehicles);
        }
    }
    private class StopsRequest implements Callable<Result> {

        private final Context context;
        private final int routeId;
        private final int stopId;

        public StopsRequest(Context context, int routeId, int stopId) {
            this.context = context;
            this.routeId = routeId;
            this.stopId = stopId;
        }

        @Override
        public Result call() throws Exception {
            Result result = new Result();
            final DataAccessLayer dao = DataLayerFactory.getDataAccessLayer(this.context);
            tripDirections = dao.getTripDirectionsForRouteAndStop(routeId, stopId);
            result.stops = new ArrayList<>();
            // Stops from all directions are concatenated, each direction in sequence order, so a
            // stop shared by two directions can appear twice.
            for (int direction: tripDirections) {
                result.stops.addAll(dao.getStopsOrderedBySequence(routeId, direction));
            }
            result.route = dao.getRoute(routeId);
            // May find no stop, for example when the id is 0; the panel then leaves the stop name
            // empty.
            result.selectedStop = dao.getStop(stopId);
            selectedStop = result.selectedStop;

            // The agent code is derived from the route's agent id; it is one of the values
            // VehicleLocationRequest waits for.
            agentCode = dao.getAgentOrigCode(result.route.getAgentId());
            return result;
        }
    }

    private class ServiceAlertRequest implements Callable<ServiceAlert> {

        @Override
        public ServiceAlert call() throws Exception {
            // Returns null when there is no factory or no alert service, which populateControls
            // only logs.
            AbstractRtServiceFactory rtServiceFactory = RtServiceFactoryBuilder.create(VehicleLocationActivity.this);
            IBusAlertService busAlertService = rtServiceFactory != null ? rtServiceFactory.createAlertService() : null;
            return busAlertService != null ? busAlertService.getAlert(route) : null;
        }
    }
}
