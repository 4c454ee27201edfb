/*
 * Keeps a per-agency cache of trip updates, refreshed on a timer, and answers predicted times for
 * a route at a stop. init creates one GtfsTripUpdateEndPoint for each configured agency key and
 * schedules run. run fetches each endpoint and rebuilds that agency's map from route id to updates
 * while holding the routeTripUpdatesMap lock. The query methods read an agency's map under the
 * same lock and let the trip update handler pick the stop-time updates for the stop. Each update
 * becomes a Time, either grouped by the app's Trip or merged into one sorted list.
 */
package com.selsalin.nextbus.realtime.gtfs;

import android.content.Context;
import android.util.Log;

import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.Trip;
import com.selsalin.nextbus.data.TripUpdate;
import com.selsalin.nextbus.data.TripUpdate.StopTimeUpdate;
import com.selsalin.nextbus.realtime.ITripUpdateEndPoint;
import com.selsalin.nextbus.realtime.ITripUpdateHandler;
import com.selsalin.nextbus.realtime.ITripUpdateService;
import com.selsalin.nextbus.realtime.ServiceProviderConfig;
import com.selsalin.nextbus.utils.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GtfsTripUpdatesService implements ITripUpdateService, Runnable {
    private final static String TAG = GtfsTripUpdatesService.class.getName();
    private Context context;
    private ITripUpdateHandler tripUpdateHandler;
    private final TaskRunner taskRunner;
    private DataAccessLayer dal;

    /**
     * Maps agency key to route id to that route's updates. Each refresh replaces an agency's inner
     * map whole.
     */
    private final Map<String, Map<String, List<TripUpdate>>> routeTripUpdatesMap;
    private final Map<String, ITripUpdateEndPoint> tripUpdateEndPointMap;

    public GtfsTripUpdatesService(Context context, ITripUpdateHandler handler) {
        this.taskRunner = new TaskRunner();
        this.routeTripUpdatesMap = new HashMap<>();
        this.tripUpdateEndPointMap = new HashMap<>();
        this.context = context;
        this.tripUpdateHandler = handler;
        dal = DataLayerFactory.getDataAccessLayer(context);
    }

    public void init(Map<String, ServiceProviderConfig> configMap) {
        if (configMap == null) {
            return;
        }
        for (Map.Entry<String, ServiceProviderConfig> entry : configMap.entrySet()) {
            tripUpdateEndPointMap.put(entry.getKey(), new GtfsTripUpdateEndPoint(context, entry.getValue()));
        }
        // The timer is given 2000 and 20000, a far shorter period than the alert service's 305000.
        // Queries return null for an agency until its first refresh.
        taskRunner.schedulePeriodicTimer(this, 2000, 20000);
    }

    @Override
    public Map<Trip, List<Time>> getTripUpdateTime(Route route, Stop stop) {
        if (route == null || stop == null) {
            return null;
        }
        // Agency keys come from the config map, so each must match the route's agent id written as
        // a string.
        String agent = String.valueOf(route.getAgentId());
        Map<String, List<TripUpdate>> routeUpdatesMap = getRouteTripUpdateMap(agent);
        if (routeUpdatesMap == null) {
            return null;
        }
        Map<TripUpdate.Trip, StopTimeUpdate> tripUpdateMap = tripUpdateHandler.findTripStopTime(route, stop, routeUpdatesMap);
        Map<Trip, List<Time>> timeMap = new HashMap<>();
        for (Map.Entry<TripUpdate.Trip, StopTimeUpdate> update : tripUpdateMap.entrySet()) {
            // mapToTrip asks the data access layer for the app's trip id, once for every update in
            // the map.
            Trip trip = mapToTrip(update.getKey());
            Time time = tripUpdateHandler.getTripStopTime(update.getValue());
            if (time != null) {
                // Updates whose trips map to equal Trip objects share one list. It is sorted after
                // each insert, so it stays ascending.
                List<Time> tripTimes = timeMap.computeIfAbsent(trip, key -> new ArrayList<>());
                tripTimes.add(time);
                Collections.sort(tripTimes);
            }
        }
        return timeMap;
    }

    @Override
    public List<Time> getTripUpdateTimeList(Route route, Stop stop) {
        String agent = String.valueOf(route.getAgentId());
        Map<String, List<TripUpdate>> routeUpdatesMap = getRouteTripUpdateMap(agent);
        if (routeUpdatesMap == null) {
            return null;
        }
        Map<TripUpdate.Trip, StopTimeUpdate> tripUpdateMap = tripUpdateHandler.findTripStopTime(route, stop, routeUpdatesMap);
        List<Time> timeList = new ArrayList<>();
        // Times from all trips are merged into one list, updates without a usable time are
        // skipped, and the result is sorted ascending.
        for (StopTimeUpdate stopTimeUpdate : tripUpdateMap.values()) {
            Time departureTime = tripUpdateHandler.getTripStopTime(stopTimeUpdate);
            if (departureTime != null) {
                timeList.add(departureTime);
            }
        }
        Collections.sort(timeList);
        return timeList;
    }

    protected Trip mapToTrip(TripUpdate.Trip trip) {
        int id = dal.getTripIdByGtfsTripId(trip.getTripId());
        Trip result = new Trip(id);
        result.setTripId(trip.getTripId());
        result.setDirectionId(trip.getDirectionId());
        return result;
    }

    protected Map<String, List<TripUpdate>> getRouteTripUpdateMap(String agent) {
        // getTripUpdates puts and fills a new inner map while holding this lock. So a reader sees
        // either the previous map or the complete new one, never a half-filled map.
        synchronized (routeTripUpdatesMap) {
            return routeTripUpdatesMap.get(agent);
        }
    }

    @Override
    public void run() {
        // Agencies are fetched one after another within a single run.
        for (Map.Entry<String, ITripUpdateEndPoint> entry : tripUpdateEndPointMap.entrySet()) {
            String agent = entry.getKey();
            ITripUpdateEndPoint endPoint = entry.getValue();
            getTripUpdates(endPoint, agent);
        }
    }

    private void getTripUpdates(ITripUpdateEndPoint endPoint, String agent) {
        try {
            List<TripUpdate> updates = endPoint.getAllTripUpdates();
            synchronized (routeTripUpdatesMap) {
                Map<String, List<TripUpdate>> routeUpdatesMap = new HashMap<>();
                // The new map replaces the old one before it is filled. An empty list from the
                // endpoint, including its failure result, therefore leaves the agency with an
                // empty map instead of its previous data.
                routeTripUpdatesMap.put(agent, routeUpdatesMap);
                for (TripUpdate update : updates) {
                    // An update with no trip has no route id to group by, so it is dropped.
                    if (update.getTrip() == null) {
                        continue;
                    }
                    // Updates are grouped under whatever getRouteId returns, so trips without a
                    // route id share a single key.
                    List<TripUpdate> list = routeUpdatesMap.computeIfAbsent(update.getTrip().getRouteId(), route -> new ArrayList<>());
                    list.add(update);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "run: failed to trip updates for agent:" + agent);
        }
    }
}
