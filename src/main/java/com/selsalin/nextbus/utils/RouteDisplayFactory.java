/*
 * Chooses the route display implementation from configuration: with no class name set it returns
 * DefaultRouteDisplay, otherwise it loads the named class by reflection and calls its public
 * constructor that takes a Context.
 */
package com.selsalin.nextbus.utils;

import android.content.Context;
import android.util.Log;

import com.selsalin.nextbus.ui.DefaultRouteDisplay;
import com.selsalin.nextbus.ui.IRouteDisplay;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RouteDisplayFactory {
    private static final String TAG="RouteDisplayFactory";
    public static IRouteDisplay createRouteDisplay(Context context){
        final String displayCls = AppProperties.getInstance(context).getRouteDisplayClass();
        if(displayCls ==null || displayCls.isEmpty()){
           return new DefaultRouteDisplay(context);
        }
        try{
            Class routeDisplayClass = Class.forName(displayCls);
            // The configured class needs a public (Context) constructor and must implement
            // IRouteDisplay; reflection failures are logged and yield null, not the default
            // display.
            Constructor cons = routeDisplayClass.getConstructor(Context.class);
            return (IRouteDisplay)cons.newInstance(context);
        }catch(ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e){
           Log.e(TAG, "createRouteDisplay: failed", e);
        }
        return null;
    }
}
