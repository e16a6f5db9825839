/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): initialization keeps the application context only; nothing is sent anywhere. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
