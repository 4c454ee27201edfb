package com.selsalin.nextbus.location;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.selsalin.nextbus.data.GeoCoordinate;

/**
 * Shared handling of location callbacks; decides whether a new fix is a noticeable move.
 */
public class LocationListenerHelper {
    private static final String TAG = "LocationListenerHelper";
    /**
     * Null until the first fix; it only moves when a fix is reported as a move.
     */
    private GeoCoordinate lastLocation;

    /**
     * True when no fix was remembered or the device has moved noticeably since the remembered
     * one; only such a fix is remembered, so small drifts cannot add up unnoticed.
     */
    public boolean onLocationChanged(Location location, LocationHelper helper) {
        // Rounded to micro-degrees, at most about 5 cm off the reported fix.
        GeoCoordinate current = new GeoCoordinate(location.getLatitude(), location.getLongitude());
        // Compared with the remembered fix, not the previous one. Two 60 m steps are reported on
        // the second step, at 120 m.
        if (lastLocation != null && lastLocation.isVirtuallyTheSameLocation(current)) {
            return false;
        }
        lastLocation = current;
        return true;
    }

    public void onProviderDisabled(String provider, LocationHelper helper) {
        Log.d(TAG, "provider disabled: " + provider);
    }

    public void onProviderEnabled(String provider, LocationHelper helper) {
        Log.d(TAG, "provider enabled: " + provider);
    }

    public void onStatusChanged(String provider, int status, Bundle extras, LocationHelper helper) {
        Log.d(TAG, "provider " + provider + " status " + status);
    }
}
