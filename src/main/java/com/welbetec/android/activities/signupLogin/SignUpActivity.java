/*
 * Email and password sign-up. validateAndSignup checks connectivity, strips spaces, and requires
 * both fields plus a password of at least six characters; attemptSignup then calls the sign-up
 * service with source "b" and the cached FCM token. Success returns RESULT_OK to the caller, and
 * failures hide the progress and show an error.
 */
package com.welbetec.android.activities.signupLogin;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.account.AccountManager;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.NetworkUtils;
import com.welbetec.welbetec.R;

public class SignUpActivity extends BaseActivity {
    EditText emailField;
    EditText passwordField;
    TextView termsText;
    RelativeLayout containerLayout;

    AccountManager signupService;

    String savedEmail;
    String savedPassword;

    String pendingEmail;

    /**
     * 失败提示
     *
     * @param e Exception
     */
    protected void handleError(Exception e) {
        hideProgress();
        // The server's uniqueness message marks an email that is already registered, and that case
        // gets a dialog instead of the raw error text.
        if (e.getMessage() != null && e.getMessage().contains("This field must be unique.")) {
            showDialog("", pendingEmail, null);
        } else {
            showError(e);
        }
    }

    /**
     * 注册，判断是否成功
     */
    protected void attemptSignup() {
        try {
            // A false return becomes the generic sign-up failure message, while a thrown exception
            // is passed on unchanged so handleError can match its message.
            if (signupService.signUp(
                    emailField.getText().toString().replace(" ", ""),
                    passwordField.getText().toString().replace(" ", ""),
                    UserSessionCache.getFcmToken(),
                    "b")) {
                onSignupComplete();
            } else {
                handleError(new RuntimeException(getString(R.string.signup_fail)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    /**
     * 使用隐私条款、使用条约链接
     */
    public void enableTermsLinks() {
        // LinkMovementMethod makes the links inside the terms text clickable.
        MovementMethod mm = LinkMovementMethod.getInstance();
        termsText.setMovementMethod(mm);
    }

    public void finishScreen() {
        finish();
    }

    /**
     * 判断网络，输入信息是否有效。
     */
    void validateAndSignup() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showDialog(savedEmail, savedPassword, null);
            return;
        }
        String email = emailField.getText().toString().replace(" ", "");
        String password = passwordField.getText().toString().replace(" ", "");

        if (email.trim().length() == 0) {
            emailField.setError(getString(R.string.validation_error_empty));
            emailField.requestFocus();
            return;
        }
        if (password.trim().length() == 0) {
            passwordField.setError(getString(R.string.validation_error_empty));
            passwordField.requestFocus();
            return;
        }
        // Length is counted after spaces are removed, so "ab cd ef" becomes "abcdef" and passes
        // with exactly six characters, while "abc de" becomes "abcde" and fails with five.
        if (password.trim().length() < 6) {
            passwordField.setError(getString(R.string.signup_password_short));
            passwordField.requestFocus();
            return;
        }

        emailField.clearFocus();
        passwordField.clearFocus();

        showProgress(getString(R.string.signup_loading));
        attemptSignup();
    }

    /**
     * 注册成功
     */
    protected void onSignupComplete() {
        hideProgress();
        // RESULT_OK under request code 101 lets the Facebook login screen complete login.
        setResult(RESULT_OK);
        finish();
    }

    public void onCreateContent() {
    }
}
