/* Stand-in for Google Analytics (play-services-analytics, an outside service; 16.0.1 and 17.0.0 need
 * play-services-analytics-impl, which is not served): hits are built as the real library builds them and then dropped;
 * nothing is sent anywhere. Entry point. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private int localDispatchPeriod = 1800;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        this.localDispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
