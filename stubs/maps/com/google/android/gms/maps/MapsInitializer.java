/* Stand-in for the Google Maps Android API (play-services-maps draws its map inside Google Play services, which no
 * machine here has, so onMapReady never came): the map renderer here is the stand-in itself, which needs no set-up: it answers success (0). */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
