/*
 * Holds an immutable pair of route and stop ids that round-trips through text.
 */
package com.selsalin.nextbus.data;

/**
 * Route and stop ids as text "routeId:stopId"; parse is the inverse of toString.
 */
public class RouteStopId {
    private final int routeId;
    private final int stopId;

    public RouteStopId(int routeId, int stopId) {
        this.routeId = routeId;
        this.stopId = stopId;
    }

    public int getRouteId() {
        return routeId;
    }

    public int getStopId() {
        return stopId;
    }

    /**
     * Splits at the first colon. Example: "3:20" gives route 3 and stop 20. Without a colon,
     * indexOf returns -1 and substring throws; non-numeric parts make parseInt throw
     * NumberFormatException.
     */
    public static RouteStopId parse(String s) {
        int i = s.indexOf(':');
        return new RouteStopId(Integer.parseInt(s.substring(0, i)), Integer.parseInt(s.substring(i + 1)));
    }

    @Override
    public String toString() {
        return routeId + ":" + stopId;
    }
}
