/*
 * Password reset by email. submitReset checks connectivity and that the email is non-empty, then
 * shows progress, and sendResetRequest calls the account manager's resetPassword. Success shows a
 * toast and closes the screen; errors hide the progress and are shown, with a 403 turned into an
 * email-not-found message.
 */
package com.welbetec.android.activities.signupLogin;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.utils.NetworkUtils;
import com.welbetec.welbetec.R;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

/**
 * 重置密码Activity，通过email重置密码
 */
public class ResetPasswordActivity extends BaseActivity {
    EditText emailField;

    String savedEmail;
    String savedPassword;

    RelativeLayout formLayout;

    /**
     * 重置密码失败提示
     */
    protected void handleError(Exception e) {
        hideProgress();
        showError(e);
    }

    /**
     * 发送重置密码请求
     */
    protected void sendResetRequest() {
        try {
            // The email is sent as typed, without the space removal the login and sign-up screens
            // apply, and a new AccountManagerImpl is created for each request.
            AccountManagerImpl.create(this).resetPassword(emailField.getText().toString());
            finishWithSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof HttpClientErrorException) {
                // A 403 from the server is read as an unknown email; other client errors and all
                // other exceptions are shown unchanged.
                if (((HttpClientErrorException) e).getStatusCode() == HttpStatus.FORBIDDEN) {
                    handleError(new RuntimeException(
                            getString(R.string.reset_password_email_not_found)));
                } else {
                    handleError(e);
                }
            } else {
                handleError(e);
            }
        }
    }

    /**
     * 提交重置请求
     */
    public void submitReset() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showDialog(savedEmail, savedPassword, null);
            return;
        }

        // Trimming means an email of only whitespace counts as empty.
        if (emailField.getText().toString().trim().length() == 0) {
            emailField.setError(getString(R.string.validation_error_empty));
            emailField.requestFocus();
            return;
        }

        showProgress();
        sendResetRequest();
    }

    /**
     * 重置密码请求发送成功，提示成功并隐藏loading。
     */
    protected void finishWithSuccess() {
        showToast(getString(R.string.reset_password_successful));
        hideProgress();
        finish();
    }

    /**
     * 关闭该Activity。
     */
    public void finishScreen() {
        finish();
    }

    public void onCreateContent() {
    }

    public void onDestroyContent() {
    }
}
