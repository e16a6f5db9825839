/*
 * Extends ResetPasswordActivity, adding view binding and thread switching through the
 * AndroidAnnotations runtime. onCreate makes this class's notifier current while init_ registers
 * the activity and sets fields, then restores the previous notifier and loads the reset layout.
 * Each setContentView override fires onViewChanged, which binds the email field and layout and
 * wires three taps. sendResetRequest runs on a background thread, and finishWithSuccess and
 * handleError are posted back to the UI thread.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.welbetec.R;

import java.util.HashMap;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetActivity_
    extends ResetPasswordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResetActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saves the active notifier and makes this instance's notifier current, so the listener
        // registered in init_ attaches here. The saved notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loaded through the override below, so onViewChanged binds the views as soon as they are
        // inflated.
        setContentView(R.layout.login_reset_password);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        Resources resources_ = this.getResources();
        savedEmail = resources_.getString(R.string.network_not_available_title);
        savedPassword = resources_.getString(R.string.network_not_available);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds fields and listeners after every content change. The two overloads below do the
        // same.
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
        emailField = ((EditText) hasViews.internalFindViewById(R.id.reset_pwd_popup_edt));
        // formLayout holds the view with id root_layout. A tap on it calls finishScreen, while a
        // tap on form_layout calls onDestroyContent.
        formLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.root_layout));
        TextView view_scrollto_textview = ((TextView) hasViews.internalFindViewById(R.id.scrollto_textview));
        View view_form_layout = hasViews.internalFindViewById(R.id.form_layout);
        View view_reset_pwd_popup_submit = hasViews.internalFindViewById(R.id.reset_pwd_popup_submit);
        // Each listener is attached only when its view exists in the current layout; a missing id
        // leaves it unwired.
        if (formLayout!= null) {
            formLayout.setOnClickListener(new View.OnClickListener() {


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
                    ResetActivity_.this.onDestroyContent();
                }
            }
            );
        }
        if (view_reset_pwd_popup_submit!= null) {
            view_reset_pwd_popup_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResetActivity_.this.submitReset();
                }
            }
            );
        }
        // Runs at the end of each onViewChanged, after views are bound and listeners attached.
        onCreateContent();
    }

    @Override
    protected void sendResetRequest() {
        // The base reset request runs on a background thread, with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ResetActivity_.super.sendResetRequest();
                } catch (Throwable e) {
                    // Errors from the background thread go to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void finishWithSuccess() {
        // Posted to the UI thread, so sendResetRequest's background work can call it safely for
        // the views it touches.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResetActivity_.super.finishWithSuccess();
            }
        }
        , 0L);
    }

    @Override
    protected void handleError(final Exception exception) {
        // Posts the error to the UI thread. The exception is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResetActivity_.super.handleError(exception);
            }
        }
        , 0L);
    }

}
