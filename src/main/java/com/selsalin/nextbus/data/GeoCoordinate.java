/*
 * Stores a point as two int micro-degree values and converts back to degrees for display and for
 * distance maths. The double constructor rounds to the nearest micro-degree, so two points built
 * from degrees that differ by less than half a micro-degree are equal. equals and hashCode use
 * only the stored ints, so points can key hash maps; isVirtuallyTheSameLocation builds on the
 * haversine distance with a fixed earth radius.
 */
package com.selsalin.nextbus.data;

/**
 * A point stored in micro-degrees (degrees * 1e6), the integer unit of stops.lat/lon.
 */
public class GeoCoordinate {
    private static final double E6 = 1e6;
    private static final double EARTH_RADIUS = 6371000.0;
    private static final double SAME_LOCATION_METERS = 100.0;

    private final int latitude;
    private final int longtitude;

    public GeoCoordinate(double latitude, double longtitude) {
        // Example: 40.7580 becomes 40758000 and -73.9855 becomes -73985500.
        this((int) Math.round(latitude * E6), (int) Math.round(longtitude * E6));
    }

    public GeoCoordinate(int latitude, int longtitude) {
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongtitude() {
        return longtitude;
    }

    public double getGeoLatitude() {
        return latitude / E6;
    }

    public double getGeoLongtitude() {
        return longtitude / E6;
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public double distance(GeoCoordinate other) {
        double lat1 = Math.toRadians(getGeoLatitude());
        double lat2 = Math.toRadians(other.getGeoLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(other.getGeoLongtitude() - getGeoLongtitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Math.min keeps rounding from pushing the argument of asin past 1 for nearly antipodal
        // points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    public boolean isVirtuallyTheSameLocation(GeoCoordinate other) {
        // The distance must be strictly under 100 m, and a null other never counts as the same
        // place.
        return other != null && distance(other) < SAME_LOCATION_METERS;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoCoordinate)) {
            return false;
        }
        GeoCoordinate g = (GeoCoordinate) o;
        return latitude == g.latitude && longtitude == g.longtitude;
    }

    @Override
    public int hashCode() {
        return 31 * latitude + longtitude;
    }

    @Override
    public String toString() {
        return getGeoLatitude() + "," + getGeoLongtitude();
    }
}
