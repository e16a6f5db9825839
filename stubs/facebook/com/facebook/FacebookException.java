/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the SDK's unchecked error. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
