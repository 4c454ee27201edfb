/*
 * Feeds ResponseParser small NextBus XML and JSON bodies and checks the model objects it builds:
 * stop predictions, vehicle locations, route messages, and the exception for error bodies. Every
 * XML test wraps its fragment with xml(), so each test shows only the elements under the root.
 * JUnit 4 creates a new test object for each test method, so the parser field is never shared
 * between tests.
 */
package com.selsalin.nextbus.realtime.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.realtime.BaseVehicleHandler;
import com.selsalin.nextbus.realtime.nextbus.model.NextBusResponseException;
import com.selsalin.nextbus.realtime.nextbus.model.RoutePrediction;
import com.selsalin.nextbus.realtime.nextbus.model.TripPrediction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.List;
import java.util.Set;

/** The NextBus response parsers on small bodies. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    private final ResponseParser parser = new ResponseParser();

    private static StringReader xml(String body) {
        // Adds the XML declaration and a root body element, so the parser gets a whole document.
        return new StringReader("<?xml version=\"1.0\"?>\n<body copyright=\"x\">\n" + body + "\n</body>");
    }

    @Test
    public void stopPredictions() throws Exception {
        // a message beside the directions is passed over
        List<RoutePrediction> list = parser.parseStopPrediction("mta", xml(
                "<predictions routeTag=\"M7\" routeTitle=\"M7 Harlem\" stopTag=\"401904\" stopTitle=\"6 Av/W 45 St\">"
                + "<direction title=\"Harlem\"><prediction seconds=\"125\" minutes=\"2\"/>\n<prediction seconds=\"610\" minutes=\"10\"/></direction>"
                + "<message text=\"Stop moved\" priority=\"Normal\"/><direction title=\"Soho\"/></predictions><predictions routeTag=\"M50\" stopTag=\"11\" dirTitleBecauseNoPredictions=\"East Side\"/>"));
        // Two predictions elements give two entries; the second has no direction children, only
        // its dirTitleBecauseNoPredictions attribute.
        assertEquals(2, list.size());
        RoutePrediction m7 = list.get(0);
        assertEquals("M7", m7.getRouteTag());
        assertEquals("6 Av/W 45 St", m7.getStopTitle());
        TripPrediction trip = m7.getTripPrediction().get(0);
        assertEquals("Harlem", trip.getTripTitle());
        // getMin reads the minutes attribute (2); getSeconds reads the seconds attribute (610 for
        // the second prediction).
        assertEquals(2, trip.getPredictions().get(0).getMin());
        assertEquals(610, trip.getPredictions().get(1).getSeconds());
        assertEquals("Soho", m7.getTripPrediction().get(1).getTripTitle());
        // Null when the predictions element has no dirTitleBecauseNoPredictions attribute.
        assertNull(m7.getRouteTitleBecauseNoPrediction());
        assertEquals("East Side", list.get(1).getRouteTitleBecauseNoPrediction());
        assertTrue(list.get(1).getTripPrediction().isEmpty());
    }

    @Test
    public void vehicleLocations() throws Exception {
        VehicleLocations locations = parser.parseVehicleLocation(xml(
                "<vehicle id=\"4711\" routeTag=\"M7\" lat=\"40.7558\" lon=\"-73.9834\" secsSinceReport=\"5\" heading=\"29\" speed=\"20.5\"/>\n"
                + "<vehicle id=\"4712\" lat=\"40.7592\" lon=\"-73.9847\" secsSinceReport=\"9\" heading=\"209\"/>\n<lastTime time=\"1700000000000\"/>"),
                new BaseVehicleHandler());
        // The lastTime element's time attribute becomes the last-updated time, as the same number.
        assertEquals(1700000000000L, locations.getLastUpdatedTime());
        assertEquals(2, locations.size());
        VehicleLocation v = locations.getLocations().get(0);
        assertEquals("4711", v.getId());
        // Latitude 40.7558 is kept as an integer in millionths of a degree: 40755800.
        assertEquals(40755800, v.getLocations().getLatitude());
        assertEquals(5, v.getSecSinceReport());
        assertEquals(29, v.getBearing(), 1e-9);
        assertEquals(20.5, v.getSpeed(), 1e-9);
        // The second vehicle has no routeTag or speed and still parses.
        assertEquals(209, locations.getLocations().get(1).getBearing(), 1e-9);
    }

    @Test
    public void routeMessages() throws Exception {
        // In the JSON below, startBoundary and endBoundary become startDate and endDate, and
        // priority comes from its child element. text and textSecondaryLanguage become msgText and
        // msgText2. The routeConfiguredForMessage and stop elements leave no field behind.
        Object messages = parser.parseMessage("mta", xml("<route tag=\"M50\"><message id=\"9\" startBoundary=\"1000\" endBoundary=\"2000\">"
                + "<routeConfiguredForMessage tag=\"M50\"><stop tag=\"11\"/></routeConfiguredForMessage>"
                + "<interval startDay=\"1\" startTime=\"3600\" endDay=\"5\" endTime=\"7200\"/>"
                + "<priority>2</priority><text>M50 detoured</text><textSecondaryLanguage>Desvio</textSecondaryLanguage></message></route>"));
        // the model has no getters: compare its fields as JSON
        assertEquals("[{\"routeTag\":\"M50\",\"messages\":[{\"startDate\":1000,\"endDate\":2000,\"priority\":2,"
                + "\"msgText\":\"M50 detoured\",\"msgText2\":\"Desvio\",\"intervals\":[{\"startDay\":1,\"startTime\":3600,\"endDay\":5,\"endTime\":7200}]}]}]",
                new Gson().toJson(messages));
    }

    @Test
    public void errorBodiesEndInTheResponseException() {
        // An error element makes parseVehicleLocation throw, and the exception carries the
        // shouldRetry attribute.
        NextBusResponseException e = assertThrows(NextBusResponseException.class,
                () -> parser.parseVehicleLocation(xml("<error shouldRetry=\"true\">Agency server busy</error>"), new BaseVehicleHandler()));
        assertTrue(e.isShouldRetry());
        // The JSON parser throws the same exception type on an Error object; its shouldRetry value
        // is not checked.
        assertThrows(NextBusResponseException.class, () -> parser.parseVehicleLocationInJson(
                new StringReader("{\"Error\":{\"content\":\"last time too old\",\"shouldRetry\":false}}"),
                new NextBusDataHandler(Set.of(0)), new BaseVehicleHandler()));
    }
}
