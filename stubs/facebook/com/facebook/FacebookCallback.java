/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the result callback of login and share. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
