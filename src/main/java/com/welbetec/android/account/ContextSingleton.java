/*
 * Process-wide SingletonBase instance, created lazily from the application context on the first
 * getInstance call.
 */
package com.welbetec.android.account;

import android.content.Context;

public final class ContextSingleton extends SingletonBase {
    private static ContextSingleton instance;
    private ContextSingleton(Context context) {
        super();
    }

    public static ContextSingleton getInstance(Context context) {
        if(instance == null) {
            // Detaching the current notifier during construction keeps setup from registering
            // view-change listeners on the caller's notifier; the old notifier is restored
            // afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new ContextSingleton(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void initialize() {
    }
}
