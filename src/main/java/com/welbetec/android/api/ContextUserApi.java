/*
 * Connects the user API to an Android context. The static factory builds an instance whose private
 * constructor fills the inherited session, HTTP client and error texts from app resources before
 * any request can run. The upload override hands the inherited upload to a background executor, so
 * the caller returns at once.
 */
package com.welbetec.android.api;

import android.content.Context;
import android.content.res.Resources;

import com.welbetec.android.account.UserPreferences;
import com.welbetec.welbetec.R;

import org.androidannotations.api.BackgroundExecutor;

public final class ContextUserApi extends UserApi {
    private Context context;
    private Object account;

    private ContextUserApi(Context context, Object account) {
        this.context = context;
        this.account = account;
        this.initResources();
    }

    /**
     * This must run before any inherited request method, because each of those methods reads the
     * session, client or error strings set here.
     */
    private void initResources() {
        Resources res = this.context.getResources();
        session = new UserPreferences(context);
        String prodRootWsUrl = res.getString(R.string.rootWsUrl);
        String sandboxRootWsUrl = res.getString(R.string.debug);
        this.genericErrorMsg = res.getString(R.string.api_error_generic_jsonexception);
        this.unspecifiedErrorMsg = res.getString(R.string.unspecified_error_string);
        http = DefaultApiClient.create(context, account);
        return;
    }

    // Runs the upload on a background thread.
    @Override
    public void uploadUserData(final String data) {
        String TAG = "";
        long delay = 0L;
        String message = "";
        // The task calls the superclass upload, not this override, so it does not schedule itself
        // again.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(TAG, delay, message) {
            @Override
            public void execute() {
                try {
                    ContextUserApi.super.uploadUserData(data);
                } catch (Throwable throwable) {
                    Thread.UncaughtExceptionHandler handler = Thread
                            .getDefaultUncaughtExceptionHandler();
                    Thread thread = Thread.currentThread();
                    handler.uncaughtException(thread, throwable);
                    return;
                }
            }
        };
        BackgroundExecutor.execute(task);
    }

    public static ContextUserApi create(Context context, Object account) {
        return new ContextUserApi(context, account);
    }
}
