/*
 * Lets an action through once per 1000 ms per instance: shouldThrottle returns false and records
 * the time if more than 1000 ms have passed, otherwise true.
 */
package com.selsalin.nextbus.utils;

public class ThrottleHelper {
    private long lastRunTimestamp =0;
    private final long throttleMillis = 1000;
    public boolean shouldThrottle(){
        final long current = System.currentTimeMillis();
        if((current - lastRunTimestamp) >throttleMillis ) {
            lastRunTimestamp = current;
            return false;
        }
        return true;
    }
}
