/*
 * Robolectric shadows plus Mockito mocks that let the app's map code run and record what it does.
 * Each GoogleMap, Projection and Marker mock answers from state in its MapStandIn: added markers
 * become Pins, polylines are kept, clear empties both, and setOn… listeners and the info window
 * adapter are stored by name. CameraShadow returns CameraUpdate mocks and stores each one's target
 * position in a static identity map, which moveCamera reads to set the camera and then reports on
 * the main looper. MapFragmentShadow creates one map per fragment, publishes it as last and
 * delivers onMapReady later. Tests play the user through moveTo, click, clickInfoWindow and
 * infoWindow, which call the stored listeners.
 */
package com.selsalin.nextbus.maps;

import static org.mockito.Mockito.mock;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.GoogleMap.*;
import com.google.android.gms.maps.model.*;

import org.mockito.Answers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The host's map under Robolectric (the real one needs Google Play services): SupportMapFragment hands
 * the app this GoogleMap double, which records markers, lines and the camera. Tests list the shadows.
 */
public class MapStandIn {
    /** The map handed out last. */
    public static MapStandIn last;
    /** The map's size in dp; the world is 256 * 2^zoom dp wide. */
    private static final double W = 320, H = 470;
    /**
     * Keyed by the identity of the CameraUpdate mock; static because CameraShadow's static methods
     * fill it and every map instance reads it.
     */
    private static final Map<CameraUpdate, CameraPosition> updates = new IdentityHashMap<>();

    public final GoogleMap map;
    public final List<Pin> pins = new ArrayList<>();
    public final List<PolylineOptions> lines = new ArrayList<>();
    /**
     * Keys are the setter name without "set", e.g. setOnMarkerClickListener gives
     * "OnMarkerClickListener" and setInfoWindowAdapter gives "InfoWindowAdapter".
     */
    private final Map<String, Object> listeners = new HashMap<>();
    /**
     * Starts at 0,0 with zoom 2 until the app moves the camera.
     */
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);

    MapStandIn() {
        // Each answer computes region() at call time, so the visible region follows later camera
        // moves.
        Projection projection = mock(Projection.class, i -> region());
        map = mock(GoogleMap.class, i -> {
            // The first argument, or null for methods that take none.
            Object a = i.getArguments().length > 0 ? i.getArgument(0) : null;
            String name = i.getMethod().getName();
            switch (name) {
                case "addMarker":
                    Pin p = new Pin((MarkerOptions) a);
                    pins.add(p);
                    return p.marker;
                case "addPolyline":
                    lines.add((PolylineOptions) a);
                    return mock(Polyline.class);
                case "clear":
                    pins.clear();
                    lines.clear();
                    return null;
                case "moveCamera":
                    // The camera takes the position stored when CameraShadow made this update;
                    // listeners run on a later main-looper pass, not inside moveCamera.
                    camera = updates.get(a);
                    new Handler(Looper.getMainLooper()).post(this::cameraMoved);
                    return null;
                case "getCameraPosition":
                    return camera;
                case "getProjection":
                    return projection;
                case "getUiSettings":
                    return mock(UiSettings.class);
            }
            // substring(3) drops the "set" prefix to form the key that cameraMoved, click and
            // infoWindow look up.
            if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter"))
                listeners.put(name.substring(3), a);
            // All other calls get Mockito's defaults: null, zero, false or empty.
            return Answers.RETURNS_DEFAULTS.answer(i);
        });
    }

    private VisibleRegion region() {
        LatLng t = camera.target;
        // Half-spans in degrees: at zoom 2, 180 * 320 / 256 / 4 = 56.25° of longitude; latitude is
        // that times 470 / 320 times the cosine of the target's latitude, about 82.6° at the
        // equator.
        double lng = 180 * W / 256 / Math.pow(2, camera.zoom), lat = lng * H / W * Math.cos(Math.toRadians(t.latitude));
        LatLngBounds b = new LatLngBounds(new LatLng(t.latitude - lat, t.longitude - lng), new LatLng(t.latitude + lat, t.longitude + lng));
        // VisibleRegion takes near-left, near-right, far-left and far-right corners: south-west,
        // south-east, north-west and north-east, then the bounds.
        return new VisibleRegion(b.southwest, new LatLng(b.southwest.latitude, b.northeast.longitude),
                new LatLng(b.northeast.latitude, b.southwest.longitude), b.northeast, b);
    }

    /** What the map tells the app after its camera moved and came to rest. */
    private void cameraMoved() {
        // Listeners are called in the order move, change, idle, and each only if the app
        // registered it.
        Object move = listeners.get("OnCameraMoveListener"), change = listeners.get("OnCameraChangeListener");
        Object idle = listeners.get("OnCameraIdleListener");
        if (move != null)
            ((OnCameraMoveListener) move).onCameraMove();
        if (change != null)
            ((OnCameraChangeListener) change).onCameraChange(camera);
        if (idle != null)
            ((OnCameraIdleListener) idle).onCameraIdle();
    }

    /** The user pans or zooms the map. */
    public void moveTo(LatLng target, float zoom) {
        // Unlike moveCamera, this sets the position directly and notifies the listeners
        // synchronously.
        camera = new CameraPosition(target, zoom, 0, 0);
        cameraMoved();
    }

    public Pin pin(String snippet) {
        // The first pin with that snippet, or null; pins whose snippet is null never match.
        return pins.stream().filter(p -> snippet.equals(p.snippet)).findFirst().orElse(null);
    }

    public List<String> snippets() {
        return pins.stream().map(p -> p.snippet).collect(Collectors.toList());
    }

    public boolean click(Pin p) {
        // Needs the app to have set a marker click listener; the return value is the listener's
        // own result.
        return ((OnMarkerClickListener) listeners.get("OnMarkerClickListener")).onMarkerClick(p.marker);
    }

    public void clickInfoWindow(Pin p) {
        ((OnInfoWindowClickListener) listeners.get("OnInfoWindowClickListener")).onInfoWindowClick(p.marker);
    }

    /** The marker's info window as the map asks the app for it. */
    public View infoWindow(Pin p) {
        InfoWindowAdapter adapter = (InfoWindowAdapter) listeners.get("InfoWindowAdapter");
        // getInfoWindow is asked first and getInfoContents only when it returns null.
        View v = adapter.getInfoWindow(p.marker);
        return v != null ? v : adapter.getInfoContents(p.marker);
    }

    /**
     * An inner class so that a marker's remove can take its Pin off the enclosing map's list.
     */
    public class Pin {
        public final Marker marker;
        public final LatLng position;
        public final float rotation;
        public String title, snippet;
        public Object tag;
        /**
         * Set by showInfoWindow and never cleared here, so it stays true once a window was opened.
         */
        public boolean infoShown;

        Pin(MarkerOptions o) {
            position = o.getPosition();
            rotation = o.getRotation();
            title = o.getTitle();
            snippet = o.getSnippet();
            // The marker's getters and setters read and write this Pin's fields, so changes the
            // app makes are visible to tests.
            marker = mock(Marker.class, i -> {
                Object a = i.getArguments().length > 0 ? i.getArgument(0) : null;
                switch (i.getMethod().getName()) {
                    case "getTitle": return title;
                    case "setTitle": title = (String) a; return null;
                    case "getSnippet": return snippet;
                    case "setSnippet": snippet = (String) a; return null;
                    case "getTag": return tag;
                    case "setTag": tag = a; return null;
                    case "showInfoWindow": infoShown = true; return null;
                    case "remove": pins.remove(this); return null;
                }
                return Answers.RETURNS_DEFAULTS.answer(i);
            });
        }
    }

    @Implements(SupportMapFragment.class)
    public static class MapFragmentShadow {
        /** Set by a test whose map comes late: the callback then waits in held until it runs it. */
        public static boolean hold;
        public static Runnable held;
        /**
         * One map per shadow, and so per fragment; further getMapAsync calls on the same fragment
         * reuse it.
         */
        private MapStandIn map;

        /** Ready at once; the callback comes later on the main thread. */
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // last changes only when a new map is made, so a second screen replaces it.
            if (map == null)
                last = map = new MapStandIn();
            GoogleMap m = map.map;
            Runnable ready = () -> callback.onMapReady(m);
            // hold is read on each call; held keeps only the most recent callback.
            if (hold)
                held = ready;
            else
                new Handler(Looper.getMainLooper()).post(ready);
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class CameraShadow {
        /**
         * Each call returns a fresh mock and records its target and zoom for moveCamera to look
         * up.
         */
        private static CameraUpdate update(LatLng target, double zoom) {
            CameraUpdate u = mock(CameraUpdate.class);
            updates.put(u, new CameraPosition(target, (float) zoom, 0, 0));
            return u;
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return update(target, zoom);
        }

        /** The bounds' centre at the highest zoom that shows them whole. */
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds b, int padding) {
            // Example: a 0.02° square at 40.76° N gives log2(180 * 320 / 256 / 0.02) + 1 ≈ 14.46
            // for longitude and, with the cosine 0.757, ≈ 14.61 for latitude; the smaller, 14.46,
            // fits both.
            double c = Math.cos(Math.toRadians(b.getCenter().latitude));
            double zoom = Math.min(Math.log(180 * W / 256 / (b.northeast.longitude - b.southwest.longitude)),
                    Math.log(180 * H * c / 256 / (b.northeast.latitude - b.southwest.latitude))) / Math.log(2) + 1;
            // Capped at 21, which also covers a single point: a zero span makes the logarithm
            // infinite and the cap gives 21.
            return update(b.getCenter(), Math.min(21, zoom));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class BitmapShadow {
        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
            // Returns an empty mock, so the bitmap is never converted.
            return mock(BitmapDescriptor.class);
        }
    }
}
