/*
 * Concrete AccountManager that builds its collaborators from a Context and an optional provider
 * object. It moves handleLogin, onLoginSuccess and reportLoginInfo onto the AndroidAnnotations
 * BackgroundExecutor. The base methods call each other through these overridable methods, so each
 * post-login step is queued as its own background task, and login returns once the first task is
 * queued. Instances register as view-change listeners and run setUp when notified.
 */
package com.welbetec.android.account;

import android.content.Context;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.utils.LocationServices;

public final class AccountManagerImpl extends AccountManager implements org.androidannotations.api.view.OnViewChangedListener {
    private Context context;
    private Object provider;

    private AccountManagerImpl(Context context) {
        this.context = context;
        this.initialize();
    }

    /**
     * Both constructors call this only after context, and provider when given, are assigned,
     * because the factories read them. Provider stays null on the one-argument path.
     */
    private void initialize() {
        preferences = new UserPreferences(this.context);
        apiClient = ContextUserApi.create(this.context, this.provider);
        appInfo = LocationServices.create(this.context, this.provider);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static AccountManagerImpl create(Context context, Object provider) {
        return new AccountManagerImpl(context, provider);
    }


    public static AccountManagerImpl create(Context context) {
        return new AccountManagerImpl(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        setUp();
    }



    private AccountManagerImpl(Context context, Object provider) {
        this.context = context;
        this.provider = provider;
        this.initialize();
    }


    /**
     * Throwables from the base method go to the default uncaught-exception handler along with the
     * worker thread, rather than being lost in the executor. The two overrides below do the same.
     */
    @Override
    public void onLoginSuccess(final String loginType, final String token) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, ""){

            @Override
            public void execute() {
                try{AccountManagerImpl.super.onLoginSuccess(loginType, token);}
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        });
    }
    @Override
    public void reportLoginInfo(final String loginType, final String token) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, ""){

            @Override
            public void execute() {
                try{ AccountManagerImpl.super.reportLoginInfo(loginType, token);}
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        });

    }


    @Override
    public void handleLogin(final String loginType, final String token) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, ""){

            @Override
            public void execute() {
                try{ AccountManagerImpl.super.handleLogin(loginType, token);}
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }

        });
    }



}
