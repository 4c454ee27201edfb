/*
 * Builds each vehicle-position service the way the app does: through the configured factory,
 * through the NextBus factory, or directly from a ServiceProviderConfig and a vehicle handler. It
 * reads positions from the local feed server, then checks the failure paths for an address with no
 * listener and for error statuses. Every query goes through get(), which looks up the route and
 * its agency's original code and passes the asked direction set and an optional stop list. setUp
 * gathers M7's stops of both directions into m7Stops, direction 0 first, which the tests pass
 * wherever vehicles of either direction must be kept.
 */
package com.selsalin.nextbus.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selsalin.nextbus.TestEnv;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.nyc.NycRtServiceFactory;
import com.selsalin.nextbus.realtime.gtfs.GtfsRealTimeBusService;
import com.selsalin.nextbus.realtime.hackathon.HackathonRealTimeBusService;
import com.selsalin.nextbus.realtime.hackathon.HackathonVehicleHandler;
import com.selsalin.nextbus.realtime.hackathon.SeptaBusService;
import com.selsalin.nextbus.realtime.nextbus.NextBusRealTimeBusService;
import com.selsalin.nextbus.realtime.nextbus.NextBusRtServiceFactory;
import com.selsalin.nextbus.realtime.siri.SiriRealTimeBusService;
import com.selsalin.nextbus.utils.WebClientException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubs.FeedServer;

/** Vehicle positions from each backend, built as the code builds them, against the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePositionsTest {
    /**
     * Route ids in the test data, resolved through dal.getRoute.
     */
    private static final int M7 = 1, BXM2 = 3, X27 = 4;
    /**
     * STUB is the local feed server's base address. DOWN uses port 1, where nothing listens, so
     * every connection to it fails.
     */
    private static final String STUB = "http://127.0.0.1:" + FeedServer.PORT, DOWN = "http://127.0.0.1:1";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private FeedServer feed;
    private DataAccessLayer dal;
    private List<Stop> m7Stops;

    @Before
    public void setUp() throws Exception {
        feed = TestEnv.startFeed();
        dal = TestEnv.dataLayer();
        // A new list, so adding direction 1's stops leaves the list the data layer returned
        // untouched.
        m7Stops = new ArrayList<>(dal.getStopsOrderedBySequence(M7, 0));
        m7Stops.addAll(dal.getStopsOrderedBySequence(M7, 1));
    }

    @After
    public void tearDown() {
        if (feed != null)
            feed.stop();
    }

    private List<VehicleLocation> get(IRealTimeBusService srv, int routeId, Set<Integer> dirs, List<Stop> stops) throws Exception {
        Route r = dal.getRoute(routeId);
        // The service receives the agency's original code from the data layer, not the route's
        // numeric agent id.
        return srv.getRealTimeVehicleLocation(dal.getAgentOrigCode(r.getAgentId()), r, dirs, stops).getLocations();
    }

    private static List<String> map(List<VehicleLocation> list, Function<VehicleLocation, String> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    /**
     * Sets only the position endpoint and the key; every other field keeps its default.
     */
    private static ServiceProviderConfig config(String positionEndPoint, String key) {
        ServiceProviderConfig c = new ServiceProviderConfig();
        c.setPositionEndPoint(positionEndPoint);
        c.setApiKey(key);
        return c;
    }

    @Test
    public void siriFromTheConfiguredFactoryKeepsTheAskedDirections() throws Exception {
        AbstractRtServiceFactory factory = RtServiceFactoryBuilder.create(ctx);
        // For this test data the configured factory must be the NYC one, otherwise the SIRI checks
        // below would not apply.
        assertTrue(factory instanceof NycRtServiceFactory);
        IRealTimeBusService m7 = factory.createVehiclePositionService(dal.getRoute(M7));
        // Direction 0 keeps only 4711, direction 1 only 4712, and {0, 1} gives both, so the
        // service filters by the asked set.
        List<VehicleLocation> north = get(m7, M7, Set.of(0), m7Stops);
        assertEquals(List.of("4711"), map(north, VehicleLocation::getId));
        VehicleLocation v = north.get(0);
        assertEquals("6 Av/W 45 St", v.getStopPointName());
        // Distance and latitude pass through from the feed record. The expected arrival is
        // compared with now + 60 s within 5 s.
        assertEquals(130, v.getDistanceFromStop(), 0);
        assertEquals(40.7558, v.getLocations().getGeoLatitude(), 1e-6);
        assertEquals(60, (v.getExpectedArrivalTime().getTime() - System.currentTimeMillis()) / 1000.0, 5);
        assertEquals(List.of("4712"), map(get(m7, M7, Set.of(1), m7Stops), VehicleLocation::getId));
        assertEquals(2, get(m7, M7, Set.of(0, 1), m7Stops).size());
        // BxM2 (MTA Bus, agency 3) asks its own endpoint for MTABC_BXM2
        IRealTimeBusService bxm2 = factory.createVehiclePositionService(dal.getRoute(BXM2));
        // BxM2 is queried with a null stop list, which this service accepts.
        assertEquals(List.of("8 Av/W 45 St"), map(get(bxm2, BXM2, Set.of(0), null), VehicleLocation::getStopPointName));
        assertTrue(get(bxm2, BXM2, Set.of(1), null).isEmpty());
    }

    @Test
    public void gtfsRtForAgencyOneKeepsTheRouteAndDirections() throws Exception {
        NextBusRtServiceFactory factory = new NextBusRtServiceFactory(ctx);
        // The shipped settings name the stop-name handler (what SIRI needs); GTFS positions carry stop ids
        AbstractRtServiceFactory.serviceProviderConfigMap.get("1").setVehicleHandlerClassName(HackathonVehicleHandler.class.getName());
        IRealTimeBusService srv = factory.createVehiclePositionService(dal.getRoute(M7));
        assertTrue(srv instanceof GtfsRealTimeBusService);
        // the feed holds every agency's vehicles; only M7's in the asked directions stay
        List<VehicleLocation> north = get(srv, M7, Set.of(0), m7Stops);
        // With this handler, the stop point name holds the GTFS stop id, not a stop name.
        assertEquals(List.of("401904"), map(north, VehicleLocation::getStopPointName));
        assertEquals(29, north.get(0).getBearing(), 1e-3);
        assertEquals(List.of("402116"), map(get(srv, M7, Set.of(1), m7Stops), VehicleLocation::getStopPointName));
        // Asking both directions gives both M7 vehicles and none of the other agencies' vehicles.
        assertEquals(2, get(srv, M7, Set.of(0, 1), m7Stops).size());
    }

    @Test
    public void nextBusJsonForAgencyTwoKeepsTheAskedDirection() throws Exception {
        // X27 is agency 2's route; for it the NextBus factory builds the NextBus JSON service.
        IRealTimeBusService srv = new NextBusRtServiceFactory(ctx).createVehiclePositionService(dal.getRoute(X27));
        assertTrue(srv instanceof NextBusRealTimeBusService);
        List<VehicleLocation> list = get(srv, X27, Set.of(0), null);
        assertEquals(List.of("6001"), map(list, VehicleLocation::getId));
        assertEquals(40.7523, list.get(0).getLocations().getGeoLatitude(), 1e-6);
        assertEquals(90 - 29, list.get(0).getBearing(), 1e-6);
        // No X27 vehicle is in direction 1, so the filtered list is empty.
        assertTrue(get(srv, X27, Set.of(1), null).isEmpty());
    }

    @Test
    public void septaServicesKeepVehiclesHeadingForTheRouteStops() throws Exception {
        // The stub serves TransitView under /septa/TransitView/ followed by the route.
        IRealTimeBusService transitView = new HackathonRealTimeBusService(ctx, config(STUB + "/septa", null), new HackathonVehicleHandler());
        // TransitView has no direction filter: the given stops decide (4712 heads for a southbound stop)
        assertEquals(List.of("401904"), map(get(transitView, M7, Set.of(0), dal.getStopsOrderedBySequence(M7, 0)), VehicleLocation::getStopPointName));
        // With both directions' stops, both vehicles stay although only direction 0 is asked, so
        // here the stops decide and the direction set does not.
        assertEquals(2, get(transitView, M7, Set.of(0), m7Stops).size());
        // SeptaBusService reads the GTFS-realtime positions endpoint, limited to agency 1 by the
        // query.
        IRealTimeBusService septa = new SeptaBusService(ctx, config(STUB + "/gtfsrt/vehicle-positions?agency=1", null), new HackathonVehicleHandler());
        List<VehicleLocation> list = get(septa, M7, Set.of(1), m7Stops);
        assertEquals(List.of("402116"), map(list, VehicleLocation::getStopPointName));
        // The stub's positions feed sets a bearing, yet this service's locations report none.
        assertFalse(list.get(0).hasBearing());
    }

    @Test
    public void bundledSiriSampleGivesItsVehicles() throws Exception {
        // A default config with no endpoint: positions come from the bundled SIRI sample, so
        // agency, route and stops may all be null.
        IRealTimeBusService srv = new FilebasedRealTimeBusService(ctx, new ServiceProviderConfig(), new BaseVehicleHandler());
        List<VehicleLocation> list = srv.getRealTimeVehicleLocation(null, null, Set.of(0), null).getLocations();
        assertEquals(List.of("7701"), map(list, VehicleLocation::getId));
        assertEquals("5 AV/W 42 ST", list.get(0).getStopPointName());
        assertEquals(1, list.get(0).getNumberOfStopsAway());
        // Direction 1 of the sample gives only 7702, so the direction filter applies to the file
        // as well.
        assertEquals(List.of("7702"), map(srv.getRealTimeVehicleLocation(null, null, Set.of(1), null).getLocations(), VehicleLocation::getId));
    }

    @Test
    public void aFeedThatIsDownEndsInAnIOException() {
        // nothing listens on port 1
        IRealTimeBusService siri = new SiriRealTimeBusService(config(DOWN, "TEST-KEY-1"), new BaseVehicleHandler());
        // Each of the three services turns the refused connection into an IOException.
        assertThrows(IOException.class, () -> get(siri, M7, Set.of(0), m7Stops));
        IRealTimeBusService nextBus = new NextBusRealTimeBusService(new BaseVehicleHandler(), DOWN + "/?");
        assertThrows(IOException.class, () -> get(nextBus, X27, Set.of(0), null));
        IRealTimeBusService gtfs = new GtfsRealTimeBusService(ctx, config(DOWN, null), new BaseVehicleHandler());
        assertThrows(IOException.class, () -> get(gtfs, M7, Set.of(0), m7Stops));
    }

    @Test
    public void anErrorStatusEndsInTheServicesException() {
        // wrong key: 403
        IRealTimeBusService siri = new SiriRealTimeBusService(config(STUB + "/siri", "WRONG"), new BaseVehicleHandler());
        // The stub answers 403 to a key it does not know, and the SIRI service raises that as a
        // WebClientException.
        assertThrows(WebClientException.class, () -> get(siri, BXM2, Set.of(0), null));
        // unknown paths: 404
        IRealTimeBusService nextBus = new NextBusRealTimeBusService(new BaseVehicleHandler(), STUB + "/nowhere?");
        // The stub's 404 for an unknown path becomes a WebClientException as well.
        assertThrows(WebClientException.class, () -> get(nextBus, X27, Set.of(0), null));
        IRealTimeBusService gtfs = new GtfsRealTimeBusService(ctx, config(STUB + "/gtfsrt/nowhere", null), new BaseVehicleHandler());
        // For the GTFS service only an IOException is asserted.
        assertThrows(IOException.class, () -> get(gtfs, M7, Set.of(0), m7Stops));
    }
}
