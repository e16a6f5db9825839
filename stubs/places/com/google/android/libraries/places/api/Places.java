/* Stand-in for Google Places SDK autocomplete (a Google service; only 6.x is served, which needs a newer AndroidX):
 * predictions come from the server stand-in's /places/autocomplete, at the app's rootWsUrl. Entry point. */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.api.net.ServicePlacesClient;

public final class Places {
    private static Context applicationContext;

    public static synchronized void initialize(Context context, String apiKey) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (applicationContext == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new ServicePlacesClient(context.getApplicationContext());
    }
}
