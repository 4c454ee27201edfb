/*
 * Runs each test on a data layer from TestEnv.dataLayer, which drops any layer cached by an
 * earlier test and copies the shipped database into the current app. The int constants are row ids
 * in that database, and the expected times, ids and counts are what its rows hold. Dates come from
 * TestEnv.date, whose month argument starts at 1.
 */
package com.selsalin.nextbus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.location.LocationHelper;
import com.selsalin.nextbus.nyc.NycDataAccessLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** The data layer as DataLayerFactory builds it from main.properties, on the shipped nyc.db. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Route ids in the shipped database.
     */
    private static final int M7 = 1, M50 = 2, BXM2 = 3;
    /**
     * Stop ids in the shipped database.
     */
    private static final int SEVENTH_AV_45 = 5, SIXTH_AV_42 = 1;
    private DataAccessLayer dal;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so a layer cached by an earlier test is never reused.
        dal = TestEnv.dataLayer();
    }

    /**
     * Flattens the departures of a route at a stop on a date into "headsign HH:MM" strings, trip
     * group by trip group, keeping the order the layer returns.
     */
    private List<String> times(int routeId, int stopId, Date date) {
        RouteDepatureTimes r = dal.getRouteDepartureTime(dal.getRoute(routeId), dal.getStop(stopId), date);
        List<String> times = new ArrayList<>();
        for (TripDepartureTimes t : r.getDepartureTimes())
            for (Time time : t.getDepartureTimes())
                times.add(t.getTripHeadSign() + " " + time);
        return times;
    }

    @Test
    public void departuresFollowTheServiceOfTheDay() {
        assertTrue(dal instanceof NycDataAccessLayer);
        // Monday: weekday service, M7 southbound passes 7 Av/W 45 St at :25 and :55
        List<String> weekday = times(M7, SEVENTH_AV_45, TestEnv.date(2026, 12, 14, 8, 0));
        assertEquals("Penn Station - 7 Av/W 34 St 08:25", weekday.get(0));
        // The list length equals the display cap of 4 times.
        assertEquals(NextBusConfig.maxTimePerTripForDisplay(), weekday.size());
        // Saturday: weekend service, 15 minutes later
        assertEquals("Penn Station - 7 Av/W 34 St 08:10", times(M7, SEVENTH_AV_45, TestEnv.date(2026, 12, 12, 8, 0)).get(0));
        // Friday 25 December: the exception date swaps the weekday service for the weekend one
        assertEquals("Penn Station - 7 Av/W 34 St 08:10", times(M7, SEVENTH_AV_45, TestEnv.date(2026, 12, 25, 8, 0)).get(0));
    }

    @Test
    public void fullScheduleHoldsEveryDepartureOfEachService() {
        // Takes ids and no date, so every service of the route at the stop comes back, one
        // TripDepartureTimes per service.
        RouteDepatureTimes full = dal.getFullRouteSchedule(M7, SEVENTH_AV_45);
        assertEquals(2, full.getDepartureTimes().size());
        for (TripDepartureTimes t : full.getDepartureTimes()) {
            assertEquals(40, t.getDepartureTimes().size());
            // Service 1 starts at 05:25 and the other service at 05:40, the same 15-minute shift
            // as the weekend times above.
            assertEquals(t.getServiceId() == 1 ? "05:25" : "05:40", t.getDepartureTimes().get(0).toString());
        }
    }

    @Test
    public void favouritesAreSavedListedAndDeleted() {
        assertFalse(dal.isSaved(M7, SEVENTH_AV_45));
        dal.saveFavoriteRouteStop(M7, SEVENTH_AV_45);
        dal.saveFavoriteRouteStop(M50, 11);
        assertTrue(dal.isSaved(M7, SEVENTH_AV_45));
        // Both saved pairs come back, each as one RouteDepatureTimes.
        List<RouteDepatureTimes> favs = dal.getFavStopInfo(3, TestEnv.date(2026, 12, 14, 8, 0), null);
        assertEquals(2, favs.size());
        dal.deleteFavoriteRouteStop(SEVENTH_AV_45, M7);
        assertFalse(dal.isSaved(M7, SEVENTH_AV_45));
        favs = dal.getFavStopInfo(3, TestEnv.date(2026, 12, 14, 8, 0), null);
        assertEquals(1, favs.size());
        assertEquals(M50, favs.get(0).getRoute().getId());

        // every favourite counts, not only the first eleven listed
        for (int route = 1; route <= 6; route++)
            for (Stop stop : dal.getStopsByRouteId(route))
                dal.saveFavoriteRouteStop(route, stop.getId());
        // Checks in a second pass, so any earlier save lost to a later one would show up.
        for (int route = 1; route <= 6; route++)
            for (Stop stop : dal.getStopsByRouteId(route))
                assertTrue(route + ":" + stop.getId(), dal.isSaved(route, stop.getId()));
    }

    @Test
    public void nearbyStopsAreInTheBoxNearestFirst() {
        GeoCoordinate center = new GeoCoordinate(40.7580, -73.9855);
        // getNearby turns the center and the two 5000 spans into the corners of the box, first and
        // second, that are passed on below.
        android.util.Pair<GeoCoordinate, GeoCoordinate> box = LocationHelper.getNearby(center, 5000, 5000);
        List<Stop> stops = dal.getNearbyStops(5, box.first, box.second, center);
        // With a limit of 5, the five nearest stops in the box come back nearest first, starting
        // with stop 5.
        assertEquals(List.of(5, 2, 4, 8, 11), stops.stream().map(Stop::getId).collect(Collectors.toList()));
        // the far stops (34 St, 125 St, ...) are outside the box
        assertEquals(14, dal.getNearbyStops(100, box.first, box.second, center).size());
    }

    @Test
    public void nycKeepsItsAgenciesUnderDisplayNames() {
        // Each agency is rendered as "id:code"; the codes seen here are display names rather than
        // the stored codes.
        List<String> agents = dal.getAllAgents().stream().map(a -> a.getAgentId() + ":" + a.getAgentCode()).collect(Collectors.toList());
        assertEquals(List.of("4:Long Island", "3:MTA Bus", "1:MTA", "8:Subway"), agents);
        // The stored code of agency 3 can still be read through getAgentOrigCode.
        assertEquals("MTABC", dal.getAgentOrigCode(3));
    }

    @Test
    public void directionsAndTheirStopsInSequence() {
        assertEquals(List.of(0, 1), dal.getTripDirections(M7));
        assertEquals(List.of(0), dal.getTripDirections(M50));
        // Stops come back in trip-sequence order for the given direction.
        assertEquals(List.of(20, 4, 5, 6), dal.getStopsOrderedBySequence(BXM2, 1).stream().map(Stop::getId).collect(Collectors.toList()));
        assertEquals(List.of(15, 1, 2, 3, 16), dal.getStopsOrderedBySequence(M7, 0).stream().map(Stop::getId).collect(Collectors.toList()));
        // the switch button steps to M7's second direction; a route with one direction then starts at it
        TripDirections dirs = new TripDirections();
        dirs.setAllDirections(dal.getTripDirections(M7));
        dirs.nextDirection();
        assertEquals(1, dirs.getCurrent());
        dirs.setAllDirections(dal.getTripDirections(M50));
        assertEquals(0, dirs.getCurrent());
    }

    @Test
    public void vehicleWithoutStopOrTimetableStillGetsWhatItHas() {
        Date monday8 = TestEnv.date(2026, 12, 14, 8, 0);
        Stop seventhAv45 = dal.getStop(SEVENTH_AV_45), sixthAv42 = dal.getStop(SIXTH_AV_42);
        RouteDepatureTimes times = dal.getRouteDepartureTime(dal.getRoute(M7), seventhAv45, monday8);
        VehicleLocation bus = new VehicleLocation();
        // Places the bus at the Times Square coordinates, about 367 m from 6 Av/W 42 St.
        bus.setLocations(40.7580, -73.9855);
        // no selected stop: the next scheduled time
        bus.calcStopInfo(null, null, times, monday8);
        assertEquals("08:25", bus.getEstimatedArrivalTime().toString());
        // no timetable: the distance to the selected stop
        bus.calcStopInfo(null, sixthAv42, null, monday8);
        // A delta of 5 accepts any distance from 362 to 372.
        assertEquals(367, bus.getDistanceFromSelectedStop(), 5);
        // reported a stop before the selected one, but neither timetable nor expected time: no new arrival
        bus.setStopPointName(seventhAv45.getStopId());
        bus.calcStopInfo(List.of(seventhAv45, sixthAv42), sixthAv42, null, monday8);
        assertEquals("08:25", bus.getEstimatedArrivalTime().toString());
    }

    @Test
    public void coordinatesConvertBetweenDegreesAndMicroDegrees() {
        GeoCoordinate timesSquare = new GeoCoordinate(40.7580, -73.9855);
        // 40.7580 times 1e6 rounds to 40758000, and the negative longitude keeps its sign.
        assertEquals(40758000, timesSquare.getLatitude());
        assertEquals(-73985500, timesSquare.getLongtitude());
        assertEquals(40.758, new GeoCoordinate(40758000, -73985500).getGeoLatitude(), 1e-9);
        // 6 Av/W 42 St is about 367 m away
        assertEquals(367, timesSquare.distance(dal.getStop(SIXTH_AV_42).toCoordinate()), 5);
        // 0.0005 degrees of latitude is about 56 m, under the 100 m threshold; the next case's
        // 0.0020 is about 222 m, over it.
        assertTrue(timesSquare.isVirtuallyTheSameLocation(new GeoCoordinate(40.7585, -73.9855)));
        assertFalse(timesSquare.isVirtuallyTheSameLocation(new GeoCoordinate(40.7600, -73.9855)));
        assertFalse(timesSquare.isVirtuallyTheSameLocation(null));
    }
}
