/*
 * Counts the app's started activities through lifecycle callbacks registered on the Application,
 * so other code can ask whether any activity is visible. init must be called once with the
 * Application before the count means anything, and get hands out the single shared instance. Only
 * start and stop events change the count; the other callbacks do nothing.
 */
package com.selsalin.nextbus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any activity is started, i.e. whether the app is in the foreground.
 */
public class AppState implements Application.ActivityLifecycleCallbacks {
    private static final AppState instance = new AppState();
    private volatile int startedActivities = 0;

    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static AppState get() {
        return instance;
    }

    /**
     * Zero or below means no activity is currently between onStart and onStop.
     */
    public boolean isInBackground() {
        return startedActivities <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
