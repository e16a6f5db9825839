/*
 * Creates a DeviceInfo2 whose app field is taken from BsApplication_.getInstance(), so the
 * inherited context-based methods can run. Instances are made only through create.
 */
package com.welbetec.android.utils;

import android.content.Context;
import android.location.LocationManager;

import com.welbetec.android.BsApplication_;

public final class LocationServices extends DeviceInfo2 {
    private Context context;
 
    private LocationServices(Context context, Object data) {
        this.context = context;
 
        // This must run in the constructor so that app is set before any inherited method is
        // called.
        initApplication();
    }
 
    public static LocationServices create(Context context, Object data) {
        return new LocationServices(context, data);
    }
 
    private void initApplication() {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
 
        app = BsApplication_.getInstance();
    }
 
}
