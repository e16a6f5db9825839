/*
 * Extends LoginActivity, adding view binding and thread switching through the AndroidAnnotations
 * runtime. onCreate makes this class's notifier current while init_ registers the activity as its
 * listener and fills service fields. It then restores the previous notifier and sets the layout.
 * Each setContentView override fires onViewChanged, which looks up views, assigns fields and
 * attaches click listeners. attemptLogin runs on a BackgroundExecutor thread, while closeActivity,
 * finishWithSuccess and handleError are posted to the UI thread, so base code running in the
 * background can call them.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.welbetec.R;

import java.util.HashMap;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier for this instance alone. Only listeners registered while it is the current
     * notifier, which happens during init_, receive its view-changed calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before, so it can be put back once
        // init_ and super.onCreate have run. The registration inside init_ therefore attaches this
        // activity to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, and through the override below, so
        // onViewChanged runs once the views exist.
        setContentView(R.layout.login_sign_into);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        Resources resources_ = this.getResources();
        // Fields are assigned before super.onCreate, so they are already set when the base
        // onCreate runs.
        accountService = AccountManagerImpl.create(this, null);
        ContextUserApi.create(this, null);
        resources_.getString(R.string.debug);
        savedEmail = resources_.getString(R.string.network_not_available_title);
        savedPassword = resources_.getString(R.string.network_not_available);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so the view fields point at the new
        // hierarchy. The two overloads below do the same.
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
        // internalFindViewById returns null for an id missing from the current layout. The null
        // checks below then skip that listener rather than fail, and the matching field is left
        // null.
        emailField = ((EditText) hasViews.internalFindViewById(R.id.email_edt));
        passwordField = ((EditText) hasViews.internalFindViewById(R.id.password_edt));
        containerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.root_layout));
        TextView view_scrollto_textview = ((TextView) hasViews.internalFindViewById(R.id.scrollto_textview));
        View view_forgot_password = hasViews.internalFindViewById(R.id.forgot_password_view);
        View view_form_layout = hasViews.internalFindViewById(R.id.form_layout);
        View view_login_btn = hasViews.internalFindViewById(R.id.login_btn);
        if (containerLayout!= null) {
            containerLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finishScreen();
                }
            }
            );
        }
        if (view_form_layout!= null) {
            view_form_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onCreateContent();
                }
            }
            );
        }
        if (view_login_btn!= null) {
            view_login_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.validateAndLogin();
                }
            }
            );
        }
        if (view_forgot_password!= null) {
            view_forgot_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.cancelLogin();
                }
            }
            );
        }
        // Runs on every onViewChanged, after all fields and listeners are set.
        onDestroyContent();
    }

    @Override
    protected void attemptLogin() {
        // Runs the base login on a background thread. The zero delay starts it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoginActivity_.super.attemptLogin();
                } catch (Throwable e) {
                    // Anything thrown on the background thread is passed to the default uncaught
                    // handler rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void closeActivity() {
        // Posted to the UI thread, so the base method can touch views even when called from
        // attemptLogin's background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.closeActivity();
            }
        }
        , 0L);
    }

    @Override
    protected void finishWithSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.finishWithSuccess();
            }
        }
        , 0L);
    }

    @Override
    protected void handleError(final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The exception parameter is final so the posted Runnable can capture it and pass
                // it on.
                LoginActivity_.super.handleError(exception);
            }
        }
        , 0L);
    }

}
