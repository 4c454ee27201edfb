// Stands in for the outside real-time feeds (SIRI, GTFS-realtime, NextBus, SEPTA TransitView) on 127.0.0.1.
package stubs;

import com.google.gson.Gson;
import com.google.transit.realtime.GtfsRealtime.Alert;
import com.google.transit.realtime.GtfsRealtime.EntitySelector;
import com.google.transit.realtime.GtfsRealtime.FeedEntity;
import com.google.transit.realtime.GtfsRealtime.FeedHeader;
import com.google.transit.realtime.GtfsRealtime.FeedMessage;
import com.google.transit.realtime.GtfsRealtime.Position;
import com.google.transit.realtime.GtfsRealtime.TimeRange;
import com.google.transit.realtime.GtfsRealtime.TranslatedString;
import com.google.transit.realtime.GtfsRealtime.TripDescriptor;
import com.google.transit.realtime.GtfsRealtime.TripUpdate;
import com.google.transit.realtime.GtfsRealtime.VehiclePosition;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One HTTP server for all feeds, answering from stubs/feed-data.json with times counted from now. */
public class FeedServer {
    public static final int PORT = 18080;

    static class Vehicle {
        String id, agency, agencyTag, route, shortName, trip, stopId, stopName;
        int direction, stopsAway, distance, arrivalSec;
        double lat, lon, bearing;
    }

    static class Notice {
        String id, agency, route, cause, effect, text;
        long startSec;
        Long endSec; // none: open-ended
    }

    static class StopTime {
        String stopId;
        int seq, delay;
        Integer sec, arrivalSec; // no sec: the departure carries only its delay; arrival at arrivalSec, else sec
    }

    static class Trip {
        String agency, trip, route;
        int direction;
        List<StopTime> stops;
    }

    static class Data {
        List<String> keys;
        List<Vehicle> vehicles;
        List<Notice> alerts;
        List<Trip> tripUpdates;
    }

    private final Data data;
    private final HttpServer server;

    private FeedServer(int port, String dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(Paths.get(dataFile)), Data.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves stubs/feed-data.json (relative to the working directory, the repository root). */
    public static FeedServer start(int port) throws IOException {
        return new FeedServer(port, "stubs/feed-data.json");
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Feed stand-in on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        long now = System.currentTimeMillis();
        Object body = null;
        int code = 200;
        String agency = q.get("agency");
        // The stub reads only key and LineRef from a SIRI request and returns vehicles in every
        // direction, while MTA Bus Time also accepts a DirectionRef parameter that narrows the
        // answer.
        if (path.endsWith("/vehicle-monitoring.json")) {
            if (!data.keys.contains(q.get("key"))) {
                code = 403;
            } else {
                body = siri(q.get("LineRef"), now);
            }
        } else if (path.equals("/nextbus/publicJSONFeed") && "vehicleLocations".equals(q.get("command"))) {
            body = nextBus(q.get("a"), q.get("r"), now);
        } else if (path.startsWith("/septa/TransitView/")) {
            body = transitView(path.substring("/septa/TransitView/".length()), now);
        } else if (path.equals("/gtfsrt/vehicle-positions")) {
            body = positions(agency, now / 1000);
        } else if (path.equals("/gtfsrt/trip-updates")) {
            body = tripUpdates(agency, now / 1000);
        } else if (path.equals("/gtfsrt/alerts")) {
            body = alerts(agency, now / 1000);
        } else {
            code = 404;
        }
        byte[] bytes = body == null ? new byte[0] : body instanceof FeedMessage
                ? ((FeedMessage) body).toByteArray() : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body instanceof FeedMessage ? "application/x-protobuf" : "application/json");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String iso(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(ms));
    }

    // SIRI VehicleMonitoring (MTA Bus Time form): LineRef is <agency>_<route_id>
    private Object siri(String lineRef, long now) {
        List<Object> activity = new ArrayList<>();
        for (Vehicle v : data.vehicles) {
            if (!(v.agencyTag + "_" + v.route).equals(lineRef)) {
                continue;
            }
            String arrival = iso(now + v.arrivalSec * 1000L);
            Map<String, Object> call = Map.of("DistanceFromStop", v.distance, "NumberOfStopsAway", v.stopsAway,
                    "StopPointName", List.of(v.stopName), "ExpectedArrivalTime", arrival, "AimedArrivalTime", arrival);
            Map<String, Object> journey = Map.of("LineRef", lineRef, "DirectionRef", String.valueOf(v.direction),
                    "ProgressRate", "normalProgress", "Bearing", v.bearing, "VehicleRef", v.agencyTag + "_" + v.id,
                    "VehicleLocation", Map.of("Latitude", v.lat, "Longitude", v.lon), "MonitoredCall", call);
            activity.add(Map.of("RecordedAtTime", iso(now), "MonitoredVehicleJourney", journey));
        }
        Map<String, Object> delivery = Map.of("ResponseTimestamp", iso(now), "ValidUntil", iso(now + 60000), "VehicleActivity", activity);
        return Map.of("Siri", Map.of("ServiceDelivery", Map.of("ResponseTimestamp", iso(now), "VehicleMonitoringDelivery", List.of(delivery))));
    }

    // NextBus publicJSONFeed vehicleLocations; values are strings as NextBus sends them
    private Object nextBus(String agency, String routeTag, long now) {
        List<Object> list = new ArrayList<>();
        for (Vehicle v : data.vehicles) {
            if (v.agencyTag.equals(agency) && v.shortName.equals(routeTag)) {
                // secsSinceReport and speedKmHr are the same fixed strings for every vehicle here,
                // whereas NextBus reports each vehicle's own values. The t parameter, which
                // NextBus uses to return only vehicles reported since that time, is ignored.
                list.add(Map.of("id", v.id, "routeTag", v.shortName, "dirTag", v.shortName + "_" + v.direction + "_" + v.shortName,
                        "lat", String.valueOf(v.lat), "lon", String.valueOf(v.lon), "secsSinceReport", "5",
                        "heading", String.valueOf((int) v.bearing), "speedKmHr", "20", "predictable", "true"));
            }
        }
        return Map.of("vehicle", list, "lastTime", Map.of("time", String.valueOf(now)));
    }

    // SEPTA TransitView for one route
    private Object transitView(String route, long now) {
        List<Object> list = new ArrayList<>();
        for (Vehicle v : data.vehicles) {
            if (v.route.equals(route)) {
                // late is always 0 here, whereas SEPTA TransitView gives each bus's own lateness.
                list.add(Map.of("VehicleId", v.id, "label", v.id, "trip", v.trip, "lat", String.valueOf(v.lat), "lng", String.valueOf(v.lon),
                        "Direction", String.valueOf(v.direction), "heading", v.bearing, "late", 0,
                        "next_stop_id", v.stopId, "next_stop_name", v.stopName));
            }
        }
        return Map.of("bus", list);
    }

    private static FeedMessage.Builder feed(long now) {
        return FeedMessage.newBuilder().setHeader(FeedHeader.newBuilder().setGtfsRealtimeVersion("1.0")
                .setIncrementality(FeedHeader.Incrementality.FULL_DATASET).setTimestamp(now));
    }

    private static TripDescriptor trip(String tripId, String route, int direction) {
        return TripDescriptor.newBuilder().setTripId(tripId).setRouteId(route).setDirectionId(direction).build();
    }

    private FeedMessage positions(String agency, long now) {
        FeedMessage.Builder feed = feed(now);
        for (Vehicle v : data.vehicles) {
            if (agency != null && !agency.equals(v.agency)) {
                continue;
            }
            feed.addEntity(FeedEntity.newBuilder().setId(v.id).setVehicle(VehiclePosition.newBuilder()
                    .setTrip(trip(v.trip, v.route, v.direction)).setStopId(v.stopId).setTimestamp(now)
                    .setPosition(Position.newBuilder().setLatitude((float) v.lat).setLongitude((float) v.lon).setBearing((float) v.bearing))));
        }
        return feed.build();
    }

    private FeedMessage tripUpdates(String agency, long now) {
        FeedMessage.Builder feed = feed(now);
        for (Trip t : data.tripUpdates) {
            if (agency != null && !agency.equals(t.agency)) {
                continue;
            }
            TripUpdate.Builder update = TripUpdate.newBuilder().setTrip(trip(t.trip, t.route, t.direction)).setTimestamp(now);
            for (StopTime s : t.stops) {
                update.addStopTimeUpdate(TripUpdate.StopTimeUpdate.newBuilder().setStopId(s.stopId).setStopSequence(s.seq)
                        .setArrival(event(now, s.arrivalSec != null ? s.arrivalSec : s.sec, s.delay)).setDeparture(event(now, s.sec, s.delay)));
            }
            feed.addEntity(FeedEntity.newBuilder().setId(t.trip).setTripUpdate(update));
        }
        return feed.build();
    }

    private static TripUpdate.StopTimeEvent event(long now, Integer sec, int delay) {
        TripUpdate.StopTimeEvent.Builder event = TripUpdate.StopTimeEvent.newBuilder().setDelay(delay);
        return (sec == null ? event : event.setTime(now + sec)).build();
    }

    private FeedMessage alerts(String agency, long now) {
        FeedMessage.Builder feed = feed(now);
        for (Notice a : data.alerts) {
            if (agency != null && !agency.equals(a.agency)) {
                continue;
            }
            TranslatedString text = TranslatedString.newBuilder().addTranslation(
                    TranslatedString.Translation.newBuilder().setLanguage("en").setText(a.text)).build();
            TimeRange.Builder period = TimeRange.newBuilder().setStart(now + a.startSec);
            // no route: the alert informs the whole agency
            EntitySelector.Builder informed = a.route == null ? EntitySelector.newBuilder().setAgencyId(a.agency) : EntitySelector.newBuilder().setRouteId(a.route);
            feed.addEntity(FeedEntity.newBuilder().setId(a.id).setAlert(Alert.newBuilder()
                    .addActivePeriod(a.endSec == null ? period : period.setEnd(now + a.endSec))
                    .addInformedEntity(informed)
                    .setCause(Alert.Cause.valueOf(a.cause)).setEffect(Alert.Effect.valueOf(a.effect))
                    .setHeaderText(text).setDescriptionText(text)));
        }
        return feed.build();
    }
}
