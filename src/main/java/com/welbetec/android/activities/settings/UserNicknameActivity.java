/*
 * Lets the user change their nickname. submitNickname checks the input, shows progress and calls
 * saveNickname, which calls the API synchronously. On success finishSave stores the value in
 * UserSessionCache and closes the screen; on failure handleError shows the error and hides
 * progress.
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

public class UserNicknameActivity extends BaseActivity {

    UserApi userApi;
    TextView currentNicknameView;
    EditText nicknameInput;
    TextView errorView;
    String nickname = "";
    String errorMessage;

    protected void handleError(Exception exception) {
        showError(exception);
        hideProgress();
    }

    public void dismissHint() {
    }

    public void saveNickname(String nickname) {
        try {
            // A false result becomes a BsApiErrorException with a localized message, so it follows
            // the same error path as an error thrown by the API.
            if (!userApi.setNickname(nickname)) throw new BsApiErrorException(getString(R.string.settings_save_failed));
            finishSave();
        } catch (BsApiErrorException ex) {
            ex.printStackTrace();
            handleError(ex);
        }
    }

    public void showCurrentNickname() {
        currentNicknameView.setText(UserSessionCache.getNickName());
    }

    public void submitNickname() {
        // Clears any earlier error so only the outcome of this attempt is shown.
        errorView.setText("");
        nickname = nicknameInput.getText().toString();

        // Input shorter than three characters, such as "ab", is rejected here and never reaches
        // the API.
        if (nickname.length() < 3) {
            errorView.setText(errorMessage);
            return;
        }

        showProgress(getString(R.string.common_saving));
        saveNickname(nickname);
    }

    protected void finishSave() {
        // The cache is updated before finishing so the calling screen can reread the new nickname
        // from it.
        UserSessionCache.setNickName(nickname);
        hideProgress();
        finish();
    }

    public void cancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle onBinder) {
        super.onCreate(onBinder);
        setContentView(R.layout.user_setting_profile_change_nickname);
    }
}
