/*
 * Compares two stops by their distance to a fixed center, calling each stop's distance method on
 * every comparison; equal distances compare as equal.
 */
package com.selsalin.nextbus.data;

import java.util.Comparator;

/**
 * Orders stops nearest first to a center.
 */
public class StopComparator implements Comparator<Stop> {
    private final GeoCoordinate center;

    public StopComparator(GeoCoordinate center) {
        this.center = center;
    }

    @Override
    public int compare(Stop s1, Stop s2) {
        return Double.compare(s1.distance(center), s2.distance(center));
    }
}
