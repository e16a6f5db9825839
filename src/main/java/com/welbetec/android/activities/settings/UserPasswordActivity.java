/*
 * Lets the user change their password. submitPassword checks the three inputs locally and stops at
 * the first failure. Otherwise updatePassword calls the API synchronously and then either closes
 * the screen through finishSave or passes the exception to handleError, which picks the message to
 * show and hides progress.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.UserApi;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.welbetec.R;

public class UserPasswordActivity extends BaseActivity {

    UserApi userApi;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    TextView errorView;
    String shortPasswordError;
    String mismatchError;
    String samePasswordError;
    String invalidOldError;

    public void dismissHint() {
    }

    public void updatePassword(String oldPassword, String newPassword) {
        try {
            userApi.changePassword(oldPassword, newPassword);
            finishSave();
        } catch (BsApiErrorException ex) {
            ex.printStackTrace();
            handleError(ex);
        }
    }

    protected void handleError(Exception exception) {
        // An error whose message contains "Invalid password" is shown in a dialog with the
        // wrong-old-password text. Any other error, or one with no message, goes to the generic
        // showError.
        if (exception.getMessage() != null && exception.getMessage().contains("Invalid password")) {
            showDialog("", invalidOldError, null);
        } else {
            showError(exception);
        }
        hideProgress();
    }

    public void loadStoredPassword() {
        UserSessionCache.getUserPassword();
    }

    public void submitPassword() {
        errorView.setText("");
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        // Checks run in this order and only the first failing one sets a message. For example, old
        // "abc123" with new "abc12" fails on length before the equality check runs.
        if (newPassword.length() < 6) {
            errorView.setText(shortPasswordError);
            return;
        }

        if (oldPassword.equals(newPassword)) {
            errorView.setText(samePasswordError);
            return;
        }

        if (!confirmPassword.equals(newPassword)) {
            errorView.setText(mismatchError);
            return;
        }

        // Progress is shown before the blocking call; finishSave or handleError hides it again.
        showProgress(getString(R.string.common_saving));
        updatePassword(oldPassword, newPassword);
    }

    protected void finishSave() {
        hideProgress();
        finish();
    }

    public void cancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle onBinder) {
        super.onCreate(onBinder);
        setContentView(R.layout.user_setting_profile_change_password);
    }
}
