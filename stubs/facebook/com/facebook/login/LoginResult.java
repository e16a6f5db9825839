/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the result of a login, which this stand-in never produces. */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
