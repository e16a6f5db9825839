/*
 * Forwards screen views and events from the app to a single Google Analytics tracker held in
 * static fields. init must run first; until it has, the send methods find a null tracker and drop
 * the hit without error.
 */
package com.welbetec.android.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static void init(Context context) {
        analytics = GoogleAnalytics.getInstance(context);
        // Hits are batched on the device and dispatched every 1800 seconds, so events can reach
        // reports up to half an hour late.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(false);
        // Screens are recorded only through explicit sendScreen calls, not once per activity.
        tracker.enableAutoActivityTracking(false);
    }

    public static void sendScreen(String name) {
        if(tracker!=null) {
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    public static void sendEvent(String category, String action) {
        // Delegates with an empty label so unlabeled events go through the same builder path.
        sendLabeledEvent(category, action, "");
    }

    public static void sendLabeledEvent(String category, String action, String ledbel) {
        if(tracker!=null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category);
            builder.setAction(action);
            builder.setLabel(ledbel);
            tracker.send(builder.build());
        }
    }
}
