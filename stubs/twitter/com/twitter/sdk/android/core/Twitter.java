/* Stand-in for Twitter Kit (a sign-in and share service; no version is served here): the kit's entry point. It keeps the settings; nobody is signed in and nothing is sent. */
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static Twitter instance;
    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        instance = new Twitter(config);
        if (config.debug && config.logger != null) {
            config.logger.log(Log.DEBUG, "Twitter", "initialized, no session");
        }
    }
}
