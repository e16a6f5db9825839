/*
 * Signs a user in through Facebook: an access token from the SDK login or an earlier cached login
 * drives a Graph "me" request for the id and email, which are then used to log in to the account
 * service or, failing that, to create the account. setUp must run first, because it creates the
 * callbackManager that onActivityResult forwards to and registers the callback that starts the
 * profile fetch. A loading layout replaces the login layout while the flow runs, and
 * showLoginFailure and handleError both bring the login layout back. The email login and sign-up
 * screens are also launched from here, and a RESULT_OK from either finishes this screen the same
 * way a Facebook login does.
 */
package com.welbetec.android.activities.signupLogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.account.AccountManager;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.Md5Utils;
import com.welbetec.welbetec.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FacebookLoginActivity extends BaseActivity {
    TextView headerText;

    ImageView logoImage;

    RelativeLayout backgroundLayout;

    RelativeLayout loginLayout;

    RelativeLayout loadingLayout;

    /**
     * Receives activity results for the Facebook SDK; it is created in initFacebookLogin, so it
     * stays null until setUp has run.
     */
    CallbackManager callbackManager;
    LoginManager facebookLoginManager;
    AccountManager accountService;

    /**
     * 根据当前时间，区分白天还是黑夜，设置界面。
     */
    private void applyDayNightTheme() {
        // Takes the hour of the device's local time on a 24-hour clock; the strict bounds make
        // hours 8 through 18 day and 19 through 7 night, so 07:30 gives hour 7 and the night theme
        // while 18:59 gives 18 and the day theme.
        int hour = Integer.valueOf(new SimpleDateFormat("HH").format(new Date()));
        if (7 < hour && hour < 19) {
            logoImage.setImageResource(R.drawable.logo_day);
            backgroundLayout.setBackgroundResource(R.drawable.login_bg_day);
            headerText.setTextColor(getResources().getColor(R.color.black_pearl_60));
        } else {
            logoImage.setImageResource(R.drawable.logo_night);
            backgroundLayout.setBackgroundResource(R.drawable.login_bg_night);
            headerText.setTextColor(getResources().getColor(R.color.white_60));
        }
    }

    /**
     * 显示登录View，隐藏loading View
     */
    private void showLoginLayout() {
        loginLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化Facebook登录
     */
    private void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        facebookLoginManager = LoginManager.getInstance();
        // The callback fires only after callbackManager.onActivityResult has been given the SDK's
        // activity result; a cancel is reported as an ordinary login failure, and a success moves
        // on to fetching the Graph profile.
        facebookLoginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {
                        showLoginFailure();
                        logger.debug("onCancel");
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        fetchFacebookProfile(loginResult.getAccessToken());
                        logger.debug("loginOnSuccess:" + loginResult.getAccessToken());
                    }

                    @Override
                    public void onError(FacebookException e) {
                        handleError(e);
                        logger.debug("onError:" + e.getMessage());
                    }
                });
    }

    /**
     * 错误处理
     */
    public void handleError(Exception e) {
        showError(e);
        showLoginLayout();
    }

    /**
     * 开始登录。
     * 隐藏登录按钮View，显示loading View。
     */
    void startLogin() {
        loginLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        // A token the SDK kept from an earlier login skips the Facebook dialog and goes straight
        // to the profile fetch.
        if (AccessToken.getCurrentAccessToken() != null) {
            fetchFacebookProfile(AccessToken.getCurrentAccessToken());
            logger.debug("Already login getAccessToken from pref");
        } else {
            // The email permission is requested because the profile callback refuses to continue
            // without an email.
            List<String> permissions = Arrays.asList("user_photos", "email", "public_profile");
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        }
    }

    /**
     * 显示登录失败对话框
     */
    public void showLoginFailure() {
        showDialog("", getString(R.string.facebook_login_fail), null);
        showLoginLayout();
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        completeLogin();
    }

    /**
     * 登录完成，跳转并关闭当前页面
     */
    public void completeLogin() {
        // Extras given to this screen are handed on to the main tab, so whatever launched login
        // can pass data through it.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            Navigator.from(this).toMainTab(extras);
        } else {
            Navigator.from(this).toMainTabPlain();
        }
        // Finishing after navigating removes this screen from the back stack, so Back from the
        // main tab does not return to it.
        finish();
    }

    public void setUp() {
        initFacebookLogin();
        applyDayNightTheme();
    }

    /**
     * 跳转到LoginActivity
     */
    void startLoginActivity() {
        // Request code 100 is matched in onActivityResult, so the two places must change together.
        Navigator.from(this).toLogin(100);
    }

    /**
     * 跳转到SignUpActivity
     */
    void startSignupActivity() {
        // Request code 101 is matched in onActivityResult, so the two places must change together.
        Navigator.from(this).toSignup(101);
    }

    /**
     * 分别处理SignUp或Login Activity返回结果
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs for every result, not only 100 and 101, because the Facebook login dialog
        // returns through here and the SDK callback fires only from this call.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the email login or sign-up screen completes login; a cancel leaves
        // this screen as it is.
        if ((requestCode == 100 || requestCode == 101)) {
            if (resultCode == RESULT_OK) {
                completeLogin();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void fetchFacebookProfile(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            // A Graph error counts as a failed login, and the JSON object is not
                            // read in that case.
                            if (response.getError() != null) {
                                showLoginFailure();
                                logger.debug(response.getError().getErrorMessage());
                            } else if (response.getConnection().getResponseCode() == 200) {
                                // Missing fields become empty strings, so the blank checks below
                                // decide the outcome.
                                String id = object.has("id") ? object.getString("id") : "";
                                String email = "";
                                String username = object.has("name") ? object.getString("name") : "";
                                if (object.has("email")) {
                                    email = object.getString("email");
                                }

                                // Both account calls need the id and the email: the password is
                                // derived from the id, and a missing email gets its own message
                                // instead of the generic failure.
                                if (DateTimeUtils.isBlank(id)) {
                                    showLoginFailure();
                                } else {
                                    if (DateTimeUtils.isBlank(email)) {
                                        handleError(new RuntimeException(getString(R.string.facebook_login_no_email)));
                                    } else {
                                        registerOrLogin(id, email);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception here, such as a JSONException from getString, ends as
                            // the same login failure dialog.
                            showLoginFailure();
                            logger.debug(e.getMessage());
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // The fields parameter selects what the "me" request returns; id and email are the ones
        // the callback depends on.
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        // The request runs asynchronously, so startLogin returns with the loading layout still
        // shown until the callback above reports back.
        request.executeAsync();
    }

    /**
     * 注册/登录，判断用户是否已经注册过。
     *
     * @param id    String 关联facebook登录返回的facebook id
     * @param email String 关联facebook登录返回的email
     */
    public void registerOrLogin(String id, String email) {
        final String password;
        String fmcToken = UserSessionCache.getFcmToken();
        // Login is tried first, and only when it returns false is a new account created with the
        // same email and password, tagged with source "f" (the email sign-up screen passes "b").
        try {
            // The password comes from the Facebook id alone, so the same Facebook account produces
            // the same password on every login and at sign-up.
            password = Md5Utils.md5Hex(id);
            //LOGIN
            if (accountService.loginWithFacebook(email, password, fmcToken)) {
                onLoginSuccess();
                logger.debug("already register");
            } else if (accountService.signUp(email, password, fmcToken, "f")) {
                onLoginSuccess();
                logger.debug("register and login in");
            } else {
                // Both account calls returning false ends as the failure dialog.
                showLoginFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from hashing or from either account call are shown as the same failure
            // dialog.
            showLoginFailure();
        }
    }
}
