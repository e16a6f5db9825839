/*
 * Lazily created process-wide DevicePatchFactory built from the application context, so every
 * caller of getInstance shares the same selected and last-discovered devices.
 */
package com.welbetec.android.account;

import android.content.Context;

import com.welbetec.android.utils.LocationServices;

public final class DevicePatchSingleton extends DevicePatchFactory {
    private Context context;
    private Object provider;
    private static DevicePatchSingleton instance;
    private DevicePatchSingleton(Context context) {

        this.context = context;
    }

    public static DevicePatchSingleton getInstance(Context context) {
        if (instance == null) {
            // Swaps the notifier out during construction and restores it, as the other singletons
            // do.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new DevicePatchSingleton(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    /**
     * Supplies the inherited timeInfo. Provider is never assigned in this class, so
     * LocationServices.create always receives null here.
     */
    private void initialize() {
        new UserPreferences(this.context);
        this.timeInfo = LocationServices.create(this.context, this.provider);
    }
}
