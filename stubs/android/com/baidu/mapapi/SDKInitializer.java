/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (not served by a registry):
 * keeps the application context that the search stand-ins hand to Android's Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * The context given to initialize, or null before it runs.
     */
    public static Context getContext() {
        return context;
    }
}
