/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the answer of a Graph request. */
package com.facebook;

import java.net.HttpURLConnection;

public final class GraphResponse {
    private final HttpURLConnection connection;
    private final FacebookRequestError error;

    GraphResponse(HttpURLConnection connection, FacebookRequestError error) {
        this.connection = connection;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
