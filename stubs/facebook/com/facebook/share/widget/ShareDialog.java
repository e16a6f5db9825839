/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the share dialog. No Facebook app or account is reachable here: a share shown through it ends as
 * cancelled by the user (the registered callback is told onCancel), nothing is posted or faked as posted. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Every content type has a dialog: the web dialog of the real SDK takes them all. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content, Mode mode) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
