package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi_;
import com.welbetec.android.common.account.AccountManagerImpl_;
import com.welbetec.welbetec.R;

import java.util.HashMap;

/**
 * Binds the views and click listeners for LoginActivity and wraps several of its methods in f.a.a
 * helpers. The layout is login_sign_into.
 */
public final class LoginActivity_
    extends LoginActivity
    implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2
{

    private final f.a.a.e.c_2 onViewChangedNotifier_ = new f.a.a.e.c_2();

    public LoginActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value c_2.a returns here is kept and passed back once super.onCreate returns. The
        // swap therefore lasts only across init_ and super.onCreate.
        f.a.a.e.c_2 previousNotifier = f.a.a.e.c_2.a(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so accountService, savedEmail and savedPassword are
        // already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        f.a.a.e.c_2.a(previousNotifier);
        // This comes last. Its override starts view binding, so the views are bound only after
        // super.onCreate.
        setContentView(R.layout.login_sign_into);
    }

    private void init_(Bundle savedInstanceState) {
        f.a.a.e.c_2.a((f.a.a.e.b_2) this);
        Resources resources_ = this.getResources();
        accountService = AccountManagerImpl_.getInstance_(this, null);
        ContextUserApi_.getInstance_(this, null);
        resources_.getString(R.string.debug);
        savedEmail = resources_.getString(R.string.network_not_available_title);
        savedPassword = resources_.getString(R.string.network_not_available);
    }

    /**
     * Each setContentView overload passes this to onViewChangedNotifier_.a only after the content
     * is set, so the ids can be found.
     */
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
     * findViewById returns null when the id is not in the current layout. That is why each
     * listener below is guarded.
     */
    @Override
    public <T extends View> T a(int id) {
        return findViewById(id);
    }

    @Override
    public void a(f.a.a.e.a_2 hasViews) {
        // These casts throw ClassCastException if the view at that id has a different type.
        emailField = ((EditText) hasViews.a(R.id.email_edt));
        passwordField = ((EditText) hasViews.a(R.id.password_edt));
        containerLayout = ((RelativeLayout) hasViews.a(R.id.root_layout));
        TextView view_scrollto_textview = ((TextView) hasViews.a(R.id.scrollto_textview));
        View view_forgot_password = hasViews.a(R.id.forgot_password_view);
        View view_form_layout = hasViews.a(R.id.form_layout);
        View view_login_btn = hasViews.a(R.id.login_btn);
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
        // Runs only after every field and listener above has been bound.
        onDestroyContent();
    }

    @Override
    protected void attemptLogin() {
        // super.attemptLogin runs inside the task's a(). Any Throwable goes to the default
        // uncaught-exception handler and never reaches the caller.
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {


            @Override
            public void a() {
                try {
                    LoginActivity_.super.attemptLogin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void closeActivity() {
        // super.closeActivity is not called inline. It is wrapped in a Runnable and passed to
        // b_2.a with 0L, the same as finishWithSuccess and handleError.
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.closeActivity();
            }
        }
        , 0L);
    }

    @Override
    protected void finishWithSuccess() {
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.finishWithSuccess();
            }
        }
        , 0L);
    }

    @Override
    protected void handleError(final Exception exception) {
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.handleError(exception);
            }
        }
        , 0L);
    }

}
