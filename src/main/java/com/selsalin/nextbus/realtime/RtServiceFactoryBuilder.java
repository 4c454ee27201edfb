/*
 * Creates the app's real-time service factory from a class name read from AppProperties. The
 * factory is built through reflection with its Context constructor. An empty name or any failure
 * returns null, so callers must handle the case where there is no factory.
 */
package com.selsalin.nextbus.realtime;

import android.content.Context;
import android.util.Log;

import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.AppProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RtServiceFactoryBuilder {
    private static final String TAG = RtServiceFactoryBuilder.class.getName();

    public static AbstractRtServiceFactory create(Context context) {
        String className = AppProperties.getInstance(context).getRtServiceFactoryClassName();
        // An empty name returns null quietly, without logging to analytics.
        if (className.isEmpty()) {
            return null;
        }
        try {
            return createNewInstance(context, className);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to create RtServiceFactory");
            AnalyticsHelper.getInstance(context).logException("Failed to create RtServiceFactory", e);
        }
        return null;
    }

    private static AbstractRtServiceFactory createNewInstance(
            Context context,
            String className
            ) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {

        if (className ==null || className.isEmpty()) {
            AnalyticsHelper.getInstance(context).logException("Cannot create RtServiceFactory because class name is empty");
            return null;
        }
        Class<?> aClass = Class.forName(className);
        // The class must declare a public constructor taking exactly one Context.
        Constructor<?> constructor = aClass.getConstructor(Context.class);
        return (AbstractRtServiceFactory) constructor.newInstance(context);
    }
}
