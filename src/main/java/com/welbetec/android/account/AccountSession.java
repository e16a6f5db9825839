package com.welbetec.android.account;

import android.content.Context;

public final class AccountSession extends AccountState {

    private static AccountSession instance;
    private AccountSession(Context context) {
    }
    /**
     * The instance is built once, from the application context. Later calls return that same
     * instance and never use the context they pass.
     */
    public static AccountSession getInstance(Context context) {
        if (instance == null) {
            f.a.a.e.c_2 previousNotifier = f.a.a.e.c_2.a((f.a.a.e.c_2) null);
            instance = new AccountSession(context.getApplicationContext());
            instance.initialize();
            f.a.a.e.c_2.a(previousNotifier);
        }

        return instance;
    }

    private void initialize() {
    }
}
