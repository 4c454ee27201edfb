/*
 * Models a trip with a fixed id and a settable direction and trip id; route and headsign come only
 * from the full constructor. Equality and hash use id and tripId alone, so two trips with the same
 * pair but a different route or direction count as one map key.
 */
package com.selsalin.nextbus.data;

import java.util.Objects;

/**
 * A row of table trips; equal by id and tripId, as it is used as a map key.
 */
public class Trip {
    private final int id;
    private int routeId;
    private int headsignId;
    private int directionId;
    private String tripId;

    public Trip(int id) {
        this.id = id;
    }

    public Trip(int id, int routeId, int headsignId, int directionId, String tripId) {
        this.id = id;
        this.routeId = routeId;
        this.headsignId = headsignId;
        this.directionId = directionId;
        this.tripId = tripId;
    }

    public int getId() {
        return id;
    }

    public int getDirectionId() {
        return directionId;
    }

    public void setDirectionId(int directionId) {
        this.directionId = directionId;
    }

    /**
     * Changing tripId changes hashCode, so a trip already stored as a map key should not be
     * changed this way.
     */
    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Trip)) {
            return false;
        }
        Trip t = (Trip) o;
        // Objects.equals lets two trips whose tripId is still null match on id alone.
        return id == t.id && Objects.equals(tripId, t.tripId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, tripId);
    }
}
