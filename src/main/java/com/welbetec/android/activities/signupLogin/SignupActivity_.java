/*
 * Extends SignUpActivity, adding view binding and thread switching through the AndroidAnnotations
 * runtime. onCreate swaps in this class's notifier while init_ registers the activity and fills
 * fields, including signupService. It then restores the previous notifier and loads the signup
 * layout. Each setContentView override fires onViewChanged, which binds the email, password and
 * terms views, wires the taps, and fills the terms text from HTML. attemptSignup runs on a
 * BackgroundExecutor thread, while onSignupComplete and handleError are posted to the UI thread.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class SignupActivity_
    extends SignUpActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SignupActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers with it, then restores the
        // earlier notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.login_signup);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        Resources resources_ = this.getResources();
        resources_.getString(R.string.debug);
        savedEmail = resources_.getString(R.string.network_not_available_title);
        savedPassword = resources_.getString(R.string.network_not_available);
        pendingEmail = resources_.getString(R.string.signup_account_already_exist);
        // signupService is created before super.onCreate, so it is already set when the base
        // onCreate runs.
        signupService = AccountManagerImpl.create(this, null);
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
        // Fields are bound from the signup layout's ids; any id not in the layout leaves its field
        // null.
        emailField = ((EditText) hasViews.internalFindViewById(R.id.signup_popup_email_edt));
        passwordField = ((EditText) hasViews.internalFindViewById(R.id.signup_popup_password_edt));
        termsText = ((TextView) hasViews.internalFindViewById(R.id.login_bottom_text));
        containerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.root_layout));
        TextView view_scrollto_textview = ((TextView) hasViews.internalFindViewById(R.id.scrollto_textview));
        View view_form_layout = hasViews.internalFindViewById(R.id.form_layout);
        View view_signup_btn = hasViews.internalFindViewById(R.id.signup_btn);
        // Tapping the outer root_layout calls finishScreen, tapping form_layout calls
        // onCreateContent, and the signup button starts validateAndSignup.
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
                    SignupActivity_.this.onCreateContent();
                }
            }
            );
        }
        if (view_signup_btn!= null) {
            view_signup_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignupActivity_.this.validateAndSignup();
                }
            }
            );
        }
        if (termsText!= null) {
            // Html.fromHtml turns the markup in the string resource into styled text before it is
            // shown.
            termsText.setText(Html.fromHtml(getString(R.string.login_bottom_text)));
        }
        // Called after the terms text is set, whether or not termsText was found.
        enableTermsLinks();
    }

    @Override
    protected void attemptSignup() {
        // The base signup runs on a background thread; zero delay starts it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SignupActivity_.super.attemptSignup();
                } catch (Throwable e) {
                    // Anything thrown there goes to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void onSignupComplete() {
        // Posted to the UI thread, so the base completion code can update views after the
        // background signup.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SignupActivity_.super.onSignupComplete();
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
                SignupActivity_.super.handleError(exception);
            }
        }
        , 0L);
    }

}
