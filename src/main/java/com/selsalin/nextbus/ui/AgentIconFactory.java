package com.selsalin.nextbus.ui;

import android.content.Context;
import android.util.Log;

import com.selsalin.nextbus.utils.AppProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Factory for creating agent drawable selector.
 * The selector class name comes from the app properties; without one
 * the {@link DefaultIconSelector} is used.
 * The {@link IAgentDrawableSelector} implementation should have a
 * constructor taking a {@link Context}.
 */
public class AgentIconFactory {
    private static final String TAG = "AgentIconFactory";

    /**
     * Returns null when the configured class cannot be loaded or built, so callers must handle a
     * null selector.
     */
    public static IAgentDrawableSelector createAgentDrawableSelector(Context ctx) {
        AppProperties props = AppProperties.getInstance(ctx);
        String className = props.getAgentIconSelectorClass();
        // A missing or empty class name falls back to the default selector.
        if(className == null || className.isEmpty()) return new DefaultIconSelector(ctx);
        try {
            Class<?> clazz = Class.forName(className);
            // The class must have a public constructor taking exactly one Context.
            Constructor<?> ctor = clazz.getConstructor(Context.class);
            // A class that does not implement the interface fails with ClassCastException, which
            // this catch does not handle.
            return (IAgentDrawableSelector) ctor.newInstance(ctx);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            Log.e(TAG, "IAgentDrawableSelector: failed", e);
        }

        return null;
    }
}
