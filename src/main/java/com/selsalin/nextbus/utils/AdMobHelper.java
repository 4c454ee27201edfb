/*
 * Builds banner ad views through three overloads that funnel into one: the no-id overload reads
 * the generic ad unit id from AppProperties, the resource overload resolves a string resource, and
 * both delegate to the String overload. That overload initializes the Mobile Ads SDK, creates a
 * BANNER AdView and starts loading a request. Every overload catches any Throwable, logs it and
 * returns null, so callers must null-check the result.
 */
package com.selsalin.nextbus.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobHelper {
    public static AdView createAdView(Activity activity){
        AdView adView=null;
        try {
            final AppProperties appProp = AppProperties.getInstance(activity);
            adView = createAdView(activity, appProp.getGenericAdMobId());
        }catch(Throwable t){
            Log.e( "AdMobHelper", "createAdView: failed to create AD",t);
        }
        return adView;
    }
    public static AdView createAdView(Activity activity, int resId){
        AdView adView=null;
        try {
            final String id = activity.getString(resId);
            adView = createAdView(activity, id);
        }catch(Throwable t){
            Log.e("AdMobHelper", "createAdView: failed to create AD", t);
        }
        return adView;
    }
    public static AdView createAdView(Activity activity, String adUnitId){
        AdView adView=null;
        try{
            // Initialization is started on every call and its completion callback is empty, so
            // nothing here reacts when it finishes; loadAd is issued right after.
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }catch(Throwable t) {
            Log.e("AdMobHelper", "failed to create AdView", t );
            // Reset so that a view built before a later setup step threw is not returned.
            adView = null;
        }
        return adView;
    }
}
