package com.welbetec.android;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Google Play services for the start and the tests that open the main tabs: a phone
 * that runs this app has them, Robolectric has not, so GoogleApiAvailability answers that they are there.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesHost {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
