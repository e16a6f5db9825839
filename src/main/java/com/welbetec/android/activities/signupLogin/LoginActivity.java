/*
 * Email and password login screen. validateAndLogin checks connectivity and that both fields are
 * non-empty, then shows a progress dialog, and attemptLogin asks the account service to log in
 * with the space-stripped credentials and the cached FCM token. Success returns RESULT_OK and
 * closes the screen; any failure hides the progress and shows the login-failed message.
 */
package com.welbetec.android.activities.signupLogin;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welbetec.android.account.AccountManager;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.NetworkUtils;
import com.welbetec.welbetec.R;

/**
 * 登录Activity。
 */
public class LoginActivity extends BaseActivity {
    EditText emailField;
    EditText passwordField;
    RelativeLayout containerLayout;

    AccountManager accountService;

    String savedEmail;
    String savedPassword;

    /**
     * 错误处理，隐藏loading view并显示错误。
     *
     * @param e
     */
    protected void handleError(Exception e) {
        hideProgress();
        showError(e);
    }

    /**
     * 尝试登录
     */
    protected void attemptLogin() {
        try {
            if (accountService.loginWithEmail(
                    emailField.getText().toString().replace(" ", ""),
                    passwordField.getText().toString().replace(" ", ""),
                    UserSessionCache.getFcmToken())) {
                finishWithSuccess();
            } else {
                handleError(new RuntimeException(getString(R.string.login_failed)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception is replaced by the login-failed text, so the user sees one
            // message for every kind of error.
            handleError(new RuntimeException(getString(R.string.login_failed)));
        }
    }

    /**
     * 取消登录
     */
    void cancelLogin() {
        closeActivity();
    }

    /**
     * 关闭Activity，并跳转至重置密码页面。
     */
    public void closeActivity() {
        // Opens the reset-password screen and then finishes, so cancelLogin also leads there.
        Navigator.from(this).toResetPassword();
        finish();
    }

    /**
     * 点击登录，并验证输入内容。
     */
    void validateAndLogin() {
        /**
         * 判断是否有网络，否则报错网络不可用
         */
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showDialog(savedEmail, savedPassword, null);
            return;
        }
        String email = emailField.getText().toString().replace(" ", "");
        String password = passwordField.getText().toString().replace(" ", "");

        // After the spaces are removed, an input of only spaces is empty, and trim also catches
        // remaining whitespace such as tabs.
        if (email.trim().length() == 0) {
            emailField.setError(getResources().getString(R.string.validation_error_empty));
            emailField.requestFocus();
            return;
        }
        if (password.trim().length() == 0) {
            passwordField.setError(getResources().getString(R.string.validation_error_empty));
            passwordField.requestFocus();
            return;
        }

        showProgress(getString(R.string.login_loading));
        attemptLogin();
    }

    /**
     * 登录成功，设置返回结果并关闭
     */
    protected void finishWithSuccess() {
        // RESULT_OK is what the Facebook login screen waits for under request code 100 before it
        // completes login.
        setResult(RESULT_OK);
        hideProgress();
        finish();
    }

    /**
     * 关闭Activity
     */
    public void finishScreen() {
        finish();
    }

    public void onCreateContent() {
    }

    public void onDestroyContent() {
    }
}
