package com.welbetec.android.activities.signupLogin;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.common.account.AccountManagerImpl_;
import com.welbetec.welbetec.R;

import java.util.HashMap;

/**
 * Binds views and listeners for FacebookLoginActivity. The layout is login_select.
 */
public final class SignupLoginSelectActivity_
    extends FacebookLoginActivity
    implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2
{

    private final f.a.a.e.c_2 onViewChangedNotifier_ = new f.a.a.e.c_2();

    public SignupLoginSelectActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is restored after super.onCreate, so the swap covers only init_ and
        // super.onCreate.
        f.a.a.e.c_2 previousNotifier = f.a.a.e.c_2.a(onViewChangedNotifier_);
        // Sets accountService before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        f.a.a.e.c_2.a(previousNotifier);
        // Comes after the restore. Its override binds the views and calls setUp.
        setContentView(R.layout.login_select);
    }

    private void init_(Bundle savedInstanceState) {
        f.a.a.e.c_2.a((f.a.a.e.b_2) this);
        Resources resources_ = this.getResources();
        resources_.getString(R.string.network_not_available_title);
        resources_.getString(R.string.network_not_available);
        accountService = AccountManagerImpl_.getInstance_(this, null);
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
     * Returns null when the id is absent, so every listener below is null-checked first.
     */
    @Override
    public <T extends View> T a(int id) {
        return findViewById(id);
    }

    @Override
    public void a(f.a.a.e.a_2 hasViews) {
        // These casts throw ClassCastException if the view at that id has a different type.
        headerText = ((TextView) hasViews.a(R.id.weather_in_your_hands));
        logoImage = ((ImageView) hasViews.a(R.id.logo_image));
        backgroundLayout = ((RelativeLayout) hasViews.a(R.id.login_fragments_container_layout));
        loginLayout = ((RelativeLayout) hasViews.a(R.id.login_facebook));
        loadingLayout = ((RelativeLayout) hasViews.a(R.id.login_facebook_loading));
        View view_login_btn = hasViews.a(R.id.login_btn);
        View view_signup_btn = hasViews.a(R.id.signup_btn);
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
        // loginLayout is a field, so it keeps its reference after binding, while the two buttons
        // are used only locally.
        if (loginLayout!= null) {
            loginLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SignupLoginSelectActivity_.this.startLogin();
                }
            }
            );
        }
        // Runs after every field and listener is bound.
        setUp();
    }

    /**
     * userId and accessToken are final because the anonymous task below captures them.
     */
    @Override
    public void registerOrLogin(final String userId, final String accessToken) {
        // super.registerOrLogin runs inside the task's a(). Any Throwable is handed to the default
        // uncaught-exception handler rather than returned to the caller.
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {


            @Override
            public void a() {
                try {
                    SignupLoginSelectActivity_.super.registerOrLogin(userId, accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void showLoginFailure() {
        // showLoginFailure, updateLoginViews, completeLogin and handleError all wrap their super
        // call in a Runnable passed to b_2.a with 0L. None of them runs inline.
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.showLoginFailure();
            }
        }
        , 0L);
    }

    @Override
    public void updateLoginViews() {
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.updateLoginViews();
            }
        }
        , 0L);
    }

    @Override
    public void completeLogin() {
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.completeLogin();
            }
        }
        , 0L);
    }

    @Override
    public void handleError(final Exception exception) {
        f.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                SignupLoginSelectActivity_.super.handleError(exception);
            }
        }
        , 0L);
    }

}
