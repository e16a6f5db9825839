package com.welbetec.android.account;

import android.content.Context;

public final class ContextSingleton extends SingletonBase {
    private static ContextSingleton instance;
    private ContextSingleton(Context context) {
        super();
    }

    /**
     * Creates one instance from the application context on the first call and returns that same
     * instance on every later call.
     */
    public static ContextSingleton getInstance(Context context) {
        if(instance == null) {
            f.a.a.e.c_2 previousNotifier = f.a.a.e.c_2.a((f.a.a.e.c_2) null);
            instance = new ContextSingleton(context.getApplicationContext());
            instance.initialize();
            f.a.a.e.c_2.a(previousNotifier);
        }

        return instance;
    }

    private void initialize() {
    }
}
