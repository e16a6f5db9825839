/* Stand-in for Google Analytics (play-services-analytics, an outside service; 16.0.1 and 17.0.0 need
 * play-services-analytics-impl, which is not served): hits are built as the real library builds them and then dropped;
 * nothing is sent anywhere. A tracker for one property id. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void enableExceptionReporting(boolean enable) {
        params.put("&exr", enable ? "1" : "0");
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        params.put("&ate", enable ? "1" : "0");
    }

    public void enableAutoActivityTracking(boolean enable) {
        params.put("&aat", enable ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    /** The hit would be queued for dispatch with the tracker's parameters; the stand-in drops it. */
    public void send(Map<String, String> hit) {
        Map<String, String> full = new HashMap<>(params);
        full.putAll(hit);
    }
}
