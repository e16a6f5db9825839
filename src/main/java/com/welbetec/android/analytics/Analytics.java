package com.welbetec.android.analytics;

import android.content.Context;

import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.e_2;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.k;

/**
 * All sends are skipped while tracker is null, so nothing is reported until init has run once.
 */
public class Analytics {

    private static d_2 analytics;
    private static k tracker;

    public static void init(Context context) {
        analytics = d_2.a(context);
        analytics.a(1800);
        tracker = analytics.b("UA-00000000-0");
        tracker.c(true);
        tracker.a(false);
        tracker.b(false);
    }

    public static void sendScreen(String name) {
        // Without this guard a call made before init would throw.
        if(tracker!=null) {
            tracker.g(name);
            tracker.a(new h().a());
        }

    }

    public static void sendEvent(String category, String action) {
        // An unlabeled event is sent with an empty label, never a null one.
        sendLabeledEvent(category, action, "");
    }

    public static void sendLabeledEvent(String category, String action, String ledbel) {
        if(tracker!=null) {
            e_2 builder = new e_2();
            builder.b(category);
            builder.a(action);
            builder.c(ledbel);
            tracker.a(builder.a());
        }
    }
}
