/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): nobody is ever signed in, so there is no current token. */
package com.facebook;

public final class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + "}";
    }
}
