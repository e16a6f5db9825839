/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the error of a Graph request. */
package com.facebook;

public final class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
