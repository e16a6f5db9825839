/*
 * Builds intents for PreLoadJobIntentService and enqueues them. loadFavoritePage carries the
 * login, map and current-city flags that onHandleWork reads by the same keys. loadAllDeviceOnline
 * only requests the map markers.
 */
package com.welbetec.android.services;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class for managing intent service or job for preloading all data for the rest of app
 */

public class PreLoadJobLauncher {

    public static void loadFavoritePage(Context context, boolean isLogin, boolean needLoadMapAll, boolean needLoadCurrentCity) {
        Intent mIntent = new Intent();
        mIntent.setAction("loadFavoritePageData");
        mIntent.putExtra("isLogin", isLogin);
        mIntent.putExtra("needLoadMapAll", needLoadMapAll);
        mIntent.putExtra("needLoadCurrentCity", needLoadCurrentCity);

        enqueueIntent(context, mIntent);
    }

    public static void loadAllDeviceOnline(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("loadAllDeviceOnlineData");

        enqueueIntent(context, mIntent);
    }


    /**
     * Calls the service's package-private enqueue, which this class can reach because both classes
     * share a package.
     */
    private static void enqueueIntent(Context context, Intent mIntent) {
        PreLoadJobIntentService.enqueue(context, mIntent);
    }


}
