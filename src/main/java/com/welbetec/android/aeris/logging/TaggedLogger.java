/*
 * Wrapper around Android Log that filters calls by bit masks: debug, info, warn and error use bits
 * 1, 2, 4 and 8. The tag is always this logger's own tag inside 【】, the previousTag argument does
 * not change the output, and each message gets a fixed prefix.
 */
package com.welbetec.android.aeris.logging;

import android.util.Log;

public class TaggedLogger {

    private String tag = "";
    private int level = 0;

    public void error(String previousTag, String msg) {
        if (this.isLevelEnabled(8)) {
            Log.e(buildTag(previousTag, msg), buildMessage(previousTag, msg));
        }
    }

    public void info(String previousTag, String msg) {
        if (this.isLevelEnabled(2)) {
            Log.i(buildTag(previousTag, msg), buildMessage(previousTag, msg));
        }
    }

    public void warn(String previousTag, String msg) {
        if (this.isLevelEnabled(4)) {
            Log.w(buildTag(previousTag, msg), buildMessage(previousTag, msg));
        }
    }


    private String buildTag(String previousTag, String msg) {

        return "【" + tag + "】";
    }

    public TaggedLogger(int level, String tag) {
        this.level = level;
        this.tag = tag;
    }

    public void debug(String msg) {
        debug(tag, msg);
    }

    public void info(String msg) {
        info(tag, msg);
    }

    private String buildMessage(String previousTag, String msg) {

        return "(>>>>>>>>)" + msg;
    }

    // A level is logged only when both the global mask and this logger's mask contain it.
    private boolean isLevelEnabled(int level) {
        // Example: with enabledMask 6 and level 15, info (2) passes because 6 & 2 == 2 and 15 & 2
        // == 2, but debug (1) fails because 6 & 1 == 0.
        return ((enabledMask & level) == level) && ((this.level & level) == level);
    }

    public void debug(String previousTag, String msg) {
        if (this.isLevelEnabled(1)) {
            Log.d(buildTag(previousTag, msg), buildMessage(previousTag, msg));
        }
    }


    /**
     * Starts at 0 like any static int, so nothing is logged until it is set.
     */
    public static int enabledMask;


}
