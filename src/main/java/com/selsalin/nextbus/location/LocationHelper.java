/*
 * Wraps Android's LocationManager to choose one location provider, read the device's last fix and
 * register update listeners. When no provider or no fix is available, it falls back to a
 * configured default coordinate. init must run first, because it sets the manager, the chosen
 * provider and the default that every other method reads; removeListener uses the manager with no
 * null check. Location calls first run checkPermission, which asks for fine-location permission
 * through the activity when it is not already held. getNearby turns the current coordinate into a
 * bottom-left/top-right box by subtracting and adding fixed ranges.
 */
package com.selsalin.nextbus.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;
import android.util.Pair;

import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.utils.AppProperties;

import java.util.List;

public class LocationHelper {
    private static String TAG = LocationHelper.class.getSimpleName();

    private LocationManager _locationMgr;
    /**
     * Default half-width of the box built in getNearby. It is added to and subtracted from both
     * latitude and longitude exactly as it stands.
     */
    private static final int RANGE = 5000;

    private String _providerName;
    private GeoCoordinate _defaultLocation;

    public void init(Activity activity) {
        _locationMgr = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> list = _locationMgr.getAllProviders();
        list.size();

        checkPermission(activity);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Only enabled providers are considered. A null result makes getLastKnownLocation return
        // the default and makes addListener do nothing.
        _providerName = _locationMgr.getBestProvider(criteria, true);
        if (_providerName == null) {
            Log.d(TAG, "No provider is found. User did not enable any location service");
        } else {
            Log.d(TAG, "get best provider " + _providerName);
        }
        // Read once here, then returned whenever there is no provider or no cached fix.
        _defaultLocation = AppProperties.getInstance(activity).getDefaultLocation();
    }

    private void checkPermission(Activity activity) {
        // A null activity skips the check completely; the no-argument getters and addListener pass
        // null.
        if (activity==null) return;


        if (activity.checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION )
                == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkPermission: permission already grantted");
            // permission is already granted
        } else {
            requestLocationPermission(activity);
        }
    }

    /**
     * Both branches request the same permission and differ only in the request code the activity
     * later receives with the result. The request does not block, so the caller carries on before
     * the user answers.
     */
    private void requestLocationPermission(Activity activity) {
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 222);
        }

    }

    public GeoCoordinate getLastKnownLocation() {
        return getLastKnownLocation(null);
    }
    public GeoCoordinate getLastKnownLocation(Activity activity) {
        if(_providerName == null){
            return _defaultLocation;
        }
        checkPermission(activity);
        // This returns the provider's cached fix, if any. No new reading is triggered here.
        Location location = _locationMgr.getLastKnownLocation(_providerName);
        if (location == null) {
            Log.d(TAG, "Cannot get last known location from " + _providerName + ", use default");
            return _defaultLocation;
        } else {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            GeoCoordinate coordinate = new GeoCoordinate(latitude, longitude);
            Log.d(TAG, String.format("last location is (%f,%f)", latitude, longitude));
            return coordinate;
        }
    }

    public Pair<GeoCoordinate, GeoCoordinate> getNearby() {
        return getNearby(null);
    }
    public Pair<GeoCoordinate, GeoCoordinate> getNearby(Activity activity) {
        return getNearby(RANGE, RANGE, activity);
    }

    public Pair<GeoCoordinate, GeoCoordinate> getNearby(int latitudeRange, int longtitudeRange, Activity activity) {
        GeoCoordinate location = getLastKnownLocation(activity);

        return getNearby(location, latitudeRange, longtitudeRange);
    }

    /**
     * Example: location (10, 20) with ranges 5 and 5 gives bottom-left (5, 15) and top-right (15,
     * 25). Returns null when the location is null, and the location can be the default value.
     */
    public static Pair<GeoCoordinate, GeoCoordinate> getNearby(GeoCoordinate location, int latitudeRange, int longtitudeRange) {
        if (location == null) {
            return null;
        }
        GeoCoordinate bottomLeft = new GeoCoordinate(location.getLatitude() - latitudeRange, location.getLongtitude() - longtitudeRange);
        GeoCoordinate topRight = new GeoCoordinate(location.getLatitude() + latitudeRange, location.getLongtitude() + longtitudeRange);
        return new Pair<GeoCoordinate, GeoCoordinate> (bottomLeft, topRight);
    }


    public void addListener(LocationListener listener) {
        if (_providerName == null) {
            return;
        }
        checkPermission(null);
        // Updates arrive at most once every 10,000 ms and only after the device moves at least 100
        // metres.
        _locationMgr.requestLocationUpdates(_providerName, 10*1000, 100, listener);
    }

    public void removeListener(LocationListener listener) {
        _locationMgr.removeUpdates(listener);
    }
}
