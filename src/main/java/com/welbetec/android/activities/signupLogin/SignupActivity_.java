package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.common.account.AccountManagerImpl_;
import com.welbetec.welbetec.R;

import java.util.HashMap;

/**
 * Binds views and listeners for SignUpActivity. The layout is login_signup.
 */
public final class SignupActivity_
    extends SignUpActivity
    implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2
{

    private final f.a.a.e.c_2 onViewChangedNotifier_ = new f.a.a.e.c_2();

    public SignupActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is restored after super.onCreate, so the swap covers only init_ and
        // super.onCreate.
        f.a.a.e.c_2 previousNotifier = f.a.a.e.c_2.a(onViewChangedNotifier_);
        // Runs before super.onCreate, so signupService, savedEmail, savedPassword and pendingEmail
        // are set first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        f.a.a.e.c_2.a(previousNotifier);
        // Comes after the restore. Its override binds the views below.
        setContentView(R.layout.login_signup);
    }

    private void init_(Bundle savedInstanceState) {
        f.a.a.e.c_2.a((f.a.a.e.b_2) this);
        Resources resources_ = this.getResources();
        resources_.getString(R.string.debug);
        savedEmail = resources_.getString(R.string.network_not_available_title);
        savedPassword = resources_.getString(R.string.network_not_available);
        pendingEmail = resources_.getString(R.string.signup_account_already_exist);
        signupService = AccountManagerImpl_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((f.a.a.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((f.a.a.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((f.a.a.e.a_2) this);
    }

    /**
     * Returns null when the id is absent, hence the null checks before each listener.
     */
    @Override
    public <T extends View> T a(int id) {
        return findViewById(id);
    }

    @Override
    public void a(f.a.a.e.a_2 hasViews) {
        // These casts throw ClassCastException if the layout holds a different view type at that
        // id.
        emailField = ((EditText) hasViews.a(R.id.signup_popup_email_edt));
        passwordField = ((EditText) hasViews.a(R.id.signup_popup_password_edt));
        termsText = ((TextView) hasViews.a(R.id.login_bottom_text));
        containerLayout = ((RelativeLayout) hasViews.a(R.id.root_layout));
        TextView view_scrollto_textview = ((TextView) hasViews.a(R.id.scrollto_textview));
        View view_form_layout = hasViews.a(R.id.form_layout);
        View view_signup_btn = hasViews.a(R.id.signup_btn);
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
            // Html.fromHtml turns the string's markup into styled text. The text is set only if
            // termsText was found.
            termsText.setText(Html.fromHtml(getString(R.string.login_bottom_text)));
        }
        // Runs after the terms text is set, and it is called even when termsText is null.
        enableTermsLinks();
    }

    @Override
    protected void attemptSignup() {
        // super.attemptSignup runs inside the task's a(). A Throwable goes to the default
        // uncaught-exception handler, not to the caller.
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {


            @Override
            public void a() {
                try {
                    SignupActivity_.super.attemptSignup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void onSignupComplete() {
        // The super call is wrapped in a Runnable for b_2.a with 0L and is not run inline.
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                SignupActivity_.super.onSignupComplete();
            }
        }
        , 0L);
    }

    @Override
    protected void handleError(final Exception exception) {
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                SignupActivity_.super.handleError(exception);
            }
        }
        , 0L);
    }

}
