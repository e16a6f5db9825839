/* Stand-in for Twitter Kit (a sign-in and share service; no version is served here): the kit's logger. */
package com.twitter.sdk.android.core;

public interface Logger {
    boolean isLoggable(String tag, int level);

    void log(int priority, String tag, String msg);
}
