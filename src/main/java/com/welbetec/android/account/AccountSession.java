/*
 * Process-wide AccountState, created lazily on the first getInstance call from the application
 * context so it holds no activity.
 */
package com.welbetec.android.account;

import android.content.Context;

public final class AccountSession extends AccountState {

    private static AccountSession instance;
    private AccountSession(Context context) {
    }
    public static AccountSession getInstance(Context context) {
        if (instance == null) {
            // The current notifier is detached while constructing and restored afterwards, so
            // setup cannot register listeners on the caller's notifier.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new AccountSession(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void initialize() {
    }
}
