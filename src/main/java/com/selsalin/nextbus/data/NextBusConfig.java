/*
 * Gathers fixed limits as static methods that return constants, and reads the clock through
 * currentDate, so callers get limits and "now" from one place; comingMinSeconds works out to 300.
 */
package com.selsalin.nextbus.data;

import java.util.Date;

public class NextBusConfig {
    public static int maxTimePerTripForDisplay() {
        return 4;
    }

    public static int maxTimePerTrip() {
        return 10;
    }

    public static int maxStopArraySize() {
        return 20;
    }

    public static int maxNearbyStopsInMap() {
        return 60;
    }

    /**
     * Seconds within which a departure counts as "coming".
     */
    public static int comingMinSeconds() {
        return 5 * 60;
    }

    public static Date currentDate() {
        return new Date();
    }
}
