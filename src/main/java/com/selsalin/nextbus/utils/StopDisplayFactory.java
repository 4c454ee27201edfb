/*
 * Picks the stop display implementation named in AppProperties, creating it by reflection with its
 * no-argument constructor, and falls back to DefaultStopDisplay when no name is set.
 */
package com.selsalin.nextbus.utils;

import android.content.Context;
import android.util.Log;

import com.selsalin.nextbus.ui.DefaultStopDisplay;
import com.selsalin.nextbus.ui.IStopDisplay;

public class StopDisplayFactory {
    private static final String TAG="StopDisplayFactory";

    public static IStopDisplay createStopDisplay(Context context){
        return createStopDisplay(AppProperties.getInstance(context));
    }

    public static IStopDisplay createStopDisplay(AppProperties  app){
        // The default is built first so that a reflection failure, which is only logged, still
        // returns DefaultStopDisplay; unlike the route factory, this method never returns null.
        IStopDisplay stopDisplay= new DefaultStopDisplay();
        final String clsName = app.getStopDisplayClass();
        if(clsName == null || clsName.isEmpty()){
            return stopDisplay;
        }
        try{
            final Class<?> stopDisplayCls = Class.forName(clsName);
            stopDisplay =(IStopDisplay)(stopDisplayCls.newInstance());
        }catch(ClassNotFoundException | IllegalAccessException | InstantiationException e){
            Log.e(TAG, "createStopDisplay: failed", e);
        }
        return stopDisplay;
    }
}
