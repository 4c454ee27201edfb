/*
 * Wraps Firebase Analytics event logging and Crashlytics error reporting behind small methods that
 * build parameter Bundles. getInstance must run before any log*Event method: it creates a helper
 * and stores the FirebaseAnalytics handle in a static field that all instances share, and those
 * methods read that field. The logException overloads go straight to Crashlytics and do not depend
 * on that field.
 */
package com.selsalin.nextbus.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsHelper {
    private static final String TAG = AnalyticsHelper.class.getName();
    /**
     * Static and shared, so it is overwritten by every init call and any instance works once one
     * getInstance has run; it stays null before that.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Returns a new helper on each call rather than a cached one; synchronized serializes the
     * write to the static field.
     */
    public static synchronized AnalyticsHelper getInstance(Context context){
        AnalyticsHelper instance = new AnalyticsHelper();
        instance.init(context);
        return instance;
    }
    private void init(Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    public void logScreenViewEvent(){
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, null);
    }

    public void logScreenViewEvent(int routeId, int stopId){
        Bundle bundle = createBundleWithRouteIdAndStopId(routeId, stopId);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Shared by the screen-view and save-stop events so both report the same 'RouteId' and
     * 'StopId' keys.
     */
    private Bundle createBundleWithRouteIdAndStopId(int routeId, int stopId) {
        Bundle bundle = new Bundle();
        bundle.putInt("RouteId", routeId);
        bundle.putInt("StopId", stopId);
        return bundle;
    }

    public void logAppOpenEvent(){
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
    }

    public void logSaveStopEvent(int routeId, int stopId) {
        Bundle bundle = createBundleWithRouteIdAndStopId(routeId, stopId);
        // Saving a stop is reported under the standard ADD_TO_WISHLIST event, carrying the route
        // and stop ids.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
    }

    public void logSearchEvent(String keyword){
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    /**
     * The two values are stored under the keys 'route' and 'stop', not under 'from' and 'to'.
     */
    public void logSearchEvent(String from, String to){
        Bundle bundle = new Bundle();
        bundle.putString("route", from);
        bundle.putString("stop", to);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    /**
     * Custom 'performance_metric' event carrying a label and a duration in milliseconds.
     */
    public void logTimeElapsed(String event, long timeInMillis){
        Bundle bundle = new Bundle();
        bundle.putString("event", event);
        bundle.putLong("time_elapsed_millisecond", timeInMillis);
        firebaseAnalytics.logEvent("performance_metric", bundle);
    }

    /**
     * Writes to Logcat, attaches the message as a custom key, then records the throwable as a
     * non-fatal report.
     */
    public void logException(String message, Throwable e){
        Log.e(TAG, "logException", e);
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("message", message);
        crashlytics.recordException(e);
    }
    /**
     * Unlike the two-argument form, this one writes nothing to Logcat.
     */
    public void logException(String className, String methodName, String userInfo, Throwable e){
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("class", className);
        crashlytics.setCustomKey("method", methodName);
        crashlytics.setCustomKey("userValue", userInfo);
        crashlytics.recordException(e);
    }
    /**
     * Adds a line to the Crashlytics log only; no exception is recorded.
     */
    public void logException(String message){
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
    }
}
