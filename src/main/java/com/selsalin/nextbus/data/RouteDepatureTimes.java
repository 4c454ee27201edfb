/*
 * Groups one route's departures at one stop by service id and head sign, then answers display
 * questions from those groups: the next departure with an optional time shift, upcoming times per
 * head sign, the average gap between buses, and a label. setStopDepartureTime fills the groups;
 * removeDuplicateTripService, joinWithAnotherRoute and combineWithRealtimeTripUpdates reshape or
 * adjust them. Groups sit both in an ordered list and in a map, and each method here that adds or
 * replaces groups updates both.
 */
package com.selsalin.nextbus.data;

import com.selsalin.nextbus.adapters.IIntKeyMapAdapter;
import com.selsalin.nextbus.utils.TwoKeyMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteDepatureTimes {
    /**
     * Only stored and returned here; no order of changes between the states is enforced.
     */
    public enum RequestStatus {
        NOT_REQUESTED, REQUESTING, RECEIVED_RESULT,
    }

    private Stop stop;
    private Route route;
    private RequestStatus requestStatus = RequestStatus.NOT_REQUESTED;

    /**
     * Keyed by service id and head sign; when two groups share a key only the last put is kept, so
     * this can hold fewer groups than the list.
     */
    private final TwoKeyMap<TripDepartureTimes> trips = new TwoKeyMap<>();
    private List<TripDepartureTimes> tripsDepartureTime = new ArrayList<>(1);

    public RouteDepatureTimes(Stop stop, Route route) {
        super();
        this.stop = stop;
        this.route = route;
    }

    /**
     * With a non-null now, entries whose service is not available on that date are dropped first.
     * A non-empty alternate head sign wins over the trip head sign, and a missing one becomes "".
     * New groups are appended in the order first met, and each keeps at most maxDeparturesPerTrip
     * entries, so a limit of 2 with three matching entries keeps the first two.
     */
    public void setStopDepartureTime(RouteDepartureTimes list,
                                     int maxDeparturesPerTrip, Date now, ServiceSchedule serviceSchedule,
                                     IIntKeyMapAdapter<String> tripHeadSignAdapter,
                                     IIntKeyMapAdapter<String> alternateHeadSignAdapter) {
        if (now != null)
            list = list.getAvailableStops(now, serviceSchedule);
        for (var r : list) {
            int serviceId = r.getServiceId();
            var headSign = tripHeadSignAdapter.get(r.getTripId());
            var alternateHeadSign = alternateHeadSignAdapter.get(r.getTripId());
            if (alternateHeadSign != null && !alternateHeadSign.isEmpty())
                headSign = alternateHeadSign;
            if (headSign == null)
                headSign = "";
            TripDepartureTimes tripTimes = trips.get(serviceId, headSign);
            if (tripTimes == null) {
                tripTimes = new TripDepartureTimes((short) serviceId, headSign);

                trips.put(serviceId, headSign, tripTimes);
                tripsDepartureTime.add(tripTimes);
            }
            if (tripTimes.size() < maxDeparturesPerTrip)
                tripTimes.addDepartureTime(r);

        }
    }

    public TwoKeyMap<TripDepartureTimes> getTripMap() {
        return trips;
    }

    public int getTripSize() {
        return trips.size();
    }

    /**
     * The given list is kept by reference and the map is rebuilt from it.
     */
    public void setTripDepartureTime(List<TripDepartureTimes> list) {
        tripsDepartureTime = list;
        trips.clear();
        for (var t : tripsDepartureTime) {
            trips.put(t.getServiceId(), t.getTripHeadSign(), t);
        }
    }

    /**
     * Runs only when both routes share a short name; the other route's group objects are then held
     * by both.
     */
    public void joinWithAnotherRoute(RouteDepatureTimes other) {
        if (!other.getRoute().getShortName().equals(this.route.getShortName()))
            return;
        var list = other.getDepartureTimes();
        tripsDepartureTime.addAll(list);
        for (var t : list) {
            trips.put(t.getServiceId(), t.getTripHeadSign(), t);
        }
    }

    public List<TripDepartureTimes> getDepartureTimes() {
        return tripsDepartureTime;
    }

    /**
     * Uses the device clock and returns the first time after now whose shifted value is still
     * after now: now 10:00, times 9:58 and 10:05, adjustment -120 seconds gives 10:03. Null when
     * none qualifies.
     */
    private Time getImmediateNextScheduledTime(List<Time> list, int adjustment) {
        Time nowTime = new Time(new Date());
        for (Time v : list) {
            if (v.after(nowTime)) {
                var adjusted = new Time(v.getTotalSeconds());
                adjusted.addSeconds(adjustment);
                if (nowTime.before(adjusted)) {
                    return adjusted;
                }
            }
        }
        return null;
    }

    public Time getImmediateNextScheduledTimeWhenNoRealTimeInfoAvailable() {
        return getImmediateNextScheduledTime((Date) null, 0);
    }

    /**
     * Merges every group's times into one sorted list. With no now the clock path is taken;
     * otherwise the first time is picked when now is before it or it is the only one, else
     * whichever of the first two is closer to now, a tie going to the second.
     */
    public Time getImmediateNextScheduledTime(Date now, int adjustment) {
        List<Time> list = new ArrayList<>();

        for (TripDepartureTimes times : tripsDepartureTime)
            list.addAll(times.getDepartureTimes());

        list.sort(Time::compareTo);

        if (list.isEmpty())
            return null;
        var nowTime = (now == null) ? null : new Time(now);
        Time nearest;
        if (nowTime == null) {
            return getImmediateNextScheduledTime(list, adjustment);
        } else if (nowTime.before(list.get(0))) {
            nearest = new Time(list.get(0).getTotalSeconds());
        } else if (list.size() == 1) {
            nearest = new Time(list.get(0).getTotalSeconds());
        } else {
            var dt0 = Math.abs(nowTime.getTotalSeconds() - list.get(0).getTotalSeconds());
            var dt1 = Math.abs(nowTime.getTotalSeconds() - list.get(1).getTotalSeconds());
            if (dt0 >= dt1)
                nearest = new Time(list.get(1).getTotalSeconds());
            else
                nearest = new Time(list.get(0).getTotalSeconds());
        }

        // When the shifted pick is already past, the first later time whose shifted value is after
        // now is returned: times 8:00 and 8:30, now 8:10, adjustment 0 picks 8:00, which is past,
        // so 8:30 comes back.
        Time adjusted = new Time(nearest.getTotalSeconds());
        adjusted.addSeconds(adjustment);
        if (adjusted.before(nowTime)) {
            for (Time v : list) {
                if (v.after(nearest)) {
                    var laterAdjusted = new Time(v.getTotalSeconds());
                    laterAdjusted.addSeconds(adjustment);
                    if (nowTime.before(laterAdjusted)) {
                        return laterAdjusted;
                    }
                }
            }
            return null;
        }
        return adjusted;
    }

    /**
     * Head sign "Downtown", short name "5" and long name "Main St" give "Downtown - 5 Main St"; an
     * empty short name is left out.
     */
    public String getDisplayString(String headSign) {
        String shortName = route.getShortName();
        String longName = route.getLongName();
        if (shortName.length() > 0)
            return headSign + " - " + shortName + " " + longName;
        else
            return headSign + " - " + longName;
    }

    public Stop getStop() {
        return stop;
    }

    public Route getRoute() {
        return route;
    }

    public int getAgentId() {
        return route.getAgentId();
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(RequestStatus status) {
        requestStatus = status;
    }

    /**
     * Groups with equal head signs count as duplicates and one per head sign is kept. Without
     * today, the group whose calendar starts later wins; with today, a later group replaces the
     * kept one only when its start and end dates enclose today. A replacement moves to the end of
     * the list.
     */
    public void removeDuplicateTripService(Date today, ServiceSchedule ss) {
        List<TripDepartureTimes> list = new ArrayList<>();
        for (TripDepartureTimes times : tripsDepartureTime) {
            ServiceSchedule.ServiceCalendar cal = ss.getCalendar(times.getServiceId());
            var i = find(times, list);
            if (i != -1) { // found duplication
                var existing = list.get(i);
                if (today == null) {
                    // compare the start date
                    ServiceSchedule.ServiceCalendar cal2 = ss.getCalendar(existing.getServiceId());
                    if (cal.startDate > cal2.startDate) {
                        // just replace it.
                        list.remove(i);
                        list.add(times);
                    }
                } else {
                    // select the one with the correct date range to replace it with.
                    var todayDate = (today.getYear() + 1900) * 10000 + (today.getMonth() + 1) * 100 + today.getDate();
                    if (cal.startDate <= todayDate && cal.endDate >= todayDate) {
                        list.remove(i);
                        list.add(times);
                    }
                }
            } else {
                list.add(times);
            }
        }
        setTripDepartureTime(list);
    }

    /**
     * Linear search by head sign equality; returns -1 when nothing matches.
     */
    private int find(TripDepartureTimes times, List<TripDepartureTimes> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTripHeadSign().equals(times.getTripHeadSign()))
                return i;
        }
        return -1;
    }

    /**
     * Groups whose service runs on date are merged by head sign: the first one seen is kept, and
     * later ones are passed to join on it, which is one of this route's own group objects rather
     * than a copy.
     */
    public Collection<TripDepartureTimes> getTripDepartureTimes(Date date, ServiceSchedule ss) {
        Map<String, TripDepartureTimes> tripTimes = new HashMap<>();
        for (var times : tripsDepartureTime) {
            if (ss.isAvailable(times.getServiceId(), date)) {
                TripDepartureTimes t = tripTimes.get(times.getTripHeadSign());
                if (t == null) {
                    tripTimes.put(times.getTripHeadSign(), times);
                } else
                    t.join(times);
            }
        }
        return tripTimes.values();
    }

    /**
     * Returns null when no service runs today; otherwise each head sign maps to at most three of
     * its times after now, taken in the order its group lists them, possibly none.
     */
    public Map<String, List<Time>> getUpcomingDepartureTime(ServiceSchedule ss) {
        var now = new Date();
        var tripDepartureTimes = getTripDepartureTimes(now, ss);
        if (tripDepartureTimes.isEmpty())
            return null;

        Map<String, List<Time>> tripTimeMap = new HashMap<>();
        for (var tripDepartureTime : tripDepartureTimes) {
            var upcomingTimes = new ArrayList<Time>();
            for (var time : tripDepartureTime.getDepartureTimes()) {
                if (time.after(now) && upcomingTimes.size() < 3)
                    upcomingTimes.add(time);
            }
            tripTimeMap.put(tripDepartureTime.getTripHeadSign(), upcomingTimes);
        }

        return tripTimeMap;
    }

    public double getAveragePeriodBetweenBus() {
        List<Time> departureTimes = new ArrayList<>();
        for (TripDepartureTimes times : tripsDepartureTime) {
            departureTimes.addAll(times.getDepartureTimes());
        }
        // Sorting across all groups makes each gap one between neighbouring departures.
        departureTimes.sort(Time::compareTo);
        int totalDelta = 0;
        for (int i = 1; i < departureTimes.size(); i++) {
            totalDelta += Math.abs(departureTimes.get(i).getTotalSeconds() - departureTimes.get(i - 1).getTotalSeconds());
        }
        // The sum of gaps is divided by the count of gaps, so times 0, 60, 120 give 60; one time
        // gives NaN and none gives -0.0.
        return totalDelta / (double) (departureTimes.size() - 1);
    }

    /**
     * A null map is ignored. Updates are re-keyed by trip id, the last one winning when two trips
     * share an id, and each matching departure takes the first time of its update list.
     */
    public void combineWithRealtimeTripUpdates(Map<Trip, List<Time>> tripUpdates) {
        if (tripUpdates == null)
            return;
        Map<Integer, List<Time>> tripUpdateMap = new HashMap<>();
        for (var trip : tripUpdates.entrySet()) {
            tripUpdateMap.put(trip.getKey().getId(), trip.getValue());
        }
        for (var tripTimes : tripsDepartureTime) {
            for (var departure : tripTimes.getRouteDepartureTimes()) {
                var updatedTimes = tripUpdateMap.get(departure.getTripId());
                if (updatedTimes != null) {
                    departure.changeTime(updatedTimes.get(0));
                }
            }
        }
    }
}
