/*
 * Extends FacebookLoginActivity, adding view binding and thread switching through the
 * AndroidAnnotations runtime for the screen that chooses between login and signup. onCreate swaps
 * in this class's notifier while init_ registers the activity and creates accountService. It then
 * restores the previous notifier and loads the select layout. Each setContentView override fires
 * onViewChanged, which binds the header, logo and layouts, wires three taps, then calls setUp.
 * registerOrLogin runs on a background thread, while showLoginFailure, onLoginSuccess,
 * completeLogin and handleError are posted to the UI thread.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.welbetec.R;

import java.util.HashMap;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignupLoginSelectActivity_
    extends FacebookLoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SignupLoginSelectActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored around init_ and super.onCreate, so the
        // registration in init_ attaches only to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.login_select);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        Resources resources_ = this.getResources();
        resources_.getString(R.string.network_not_available_title);
        resources_.getString(R.string.network_not_available);
        // accountService is set before super.onCreate, so it is already available when the base
        // onCreate runs.
        accountService = AccountManagerImpl.create(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds views after every content change. The two overloads below do the same.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound from the select layout; an id missing from it leaves its field null,
        // and its listener below is skipped.
        headerText = ((TextView) hasViews.internalFindViewById(R.id.weather_in_your_hands));
        logoImage = ((ImageView) hasViews.internalFindViewById(R.id.logo_image));
        backgroundLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.login_fragments_container_layout));
        loginLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.login_facebook));
        loadingLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.login_facebook_loading));
        View view_login_btn = hasViews.internalFindViewById(R.id.login_btn);
        View view_signup_btn = hasViews.internalFindViewById(R.id.signup_btn);
        // The plain login and signup buttons open their own activities, while the login_facebook
        // layout starts the Facebook login through startLogin.
        if (view_login_btn!= null) {
            view_login_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignupLoginSelectActivity_.this.startLoginActivity();
                }
            }
            );
        }
        if (view_signup_btn!= null) {
            view_signup_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignupLoginSelectActivity_.this.startSignupActivity();
                }
            }
            );
        }
        if (loginLayout!= null) {
            loginLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignupLoginSelectActivity_.this.startLogin();
                }
            }
            );
        }
        // Runs at the end of each onViewChanged, after fields and listeners are set.
        setUp();
    }

    @Override
    public void registerOrLogin(final String userId, final String accessToken) {
        // The base method runs on a background thread. userId and accessToken are final so the
        // task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignupLoginSelectActivity_.super.registerOrLogin(userId, accessToken);
                } catch (Throwable e) {
                    // Errors from the background work go to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showLoginFailure() {
        // Posted to the UI thread, so registerOrLogin's background work can report a failure that
        // changes views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.showLoginFailure();
            }
        }
        , 0L);
    }

    @Override
    public void onLoginSuccess() {
        // Like completeLogin and handleError below, this runs the base method on the UI thread
        // with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.onLoginSuccess();
            }
        }
        , 0L);
    }

    @Override
    public void completeLogin() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.completeLogin();
            }
        }
        , 0L);
    }

    @Override
    public void handleError(final Exception exception) {
        // Posts the error to the UI thread. The exception is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.handleError(exception);
            }
        }
        , 0L);
    }

}
