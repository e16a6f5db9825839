/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): login. No Facebook app or account is reachable here, so every login ends as cancelled by the user: the
 * callback registered for the CallbackManager is told onCancel, nothing is faked as success. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Starts a login; the stand-in answers at once that the user cancelled it. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** Nobody is signed in, so there is nothing to forget. */
    public void logOut() {
    }
}
