/*
 * Holds one route's fixed attributes as an immutable value, shows itself by its short name and
 * sorts by its int id.
 */
package com.selsalin.nextbus.data;

public class Route implements Comparable<Route> {
    /**
     * Int key used for ordering, kept apart from the string routeId.
     */
    private final int id;
    private final String routeId;
    private final String shortName;
    private final String longName;
    private final int agentId;
    private final String routeBkColor;
    private final String routeTxtColor;

    /**
     * Every field is final and set only here; no argument is checked, so null names or colors are
     * stored as given.
     */
    public Route(int id,
                 String routeId, String shortName, String longName,
                 int agentId,
                 String routeBkColor, String routeTxtColor) {
        super();
        this.id = id;
        this.routeId = routeId;
        this.shortName = shortName;
        this.longName = longName;
        this.agentId = agentId;
        this.routeBkColor = routeBkColor;
        this.routeTxtColor = routeTxtColor;
    }

    public int getId() {
        return id;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public int getAgentId() {
        return agentId;
    }

    public String getRouteBkColor() {
        return routeBkColor;
    }

    public String getRouteTxtColor() {
        return routeTxtColor;
    }

    @Override
    public String toString() {
        return shortName;
    }

    @Override
    public int compareTo(Route o) {
        // Subtracting ids puts the lower id first: ids 3 and 7 give -4.
        return id - o.id;
    }
}
