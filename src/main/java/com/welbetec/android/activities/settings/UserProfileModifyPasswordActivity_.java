/*
 * Wires the password change screen onto its base activity. onCreate installs this instance's
 * notifier, loads four validation messages and a user API client, and registers for view changes
 * before the base onCreate runs. When a content view is set, the notification binds the three
 * password inputs and the error label, attaches cancel, dismiss-hint and submit handlers, and
 * calls loadStoredPassword. updatePassword runs the base update on a background thread, while
 * finishSave and handleError post the base code to the main thread, so results come back where the
 * views can be touched.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.welbetec.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class UserProfileModifyPasswordActivity_
    extends UserPasswordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserProfileModifyPasswordActivity_() {
        new HashMap();
    }

    /**
     * Runs after this activity's notifier is made current in onCreate, so the registration below
     * targets it.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The four messages cover a too-short new password, a mismatched confirmation, a new
        // password equal to the old one and a wrong current password; which one is shown is
        // decided by the base activity.
        shortPasswordError = resources_.getString(R.string.settings_profile_change_password_atleast6);
        mismatchError = resources_.getString(R.string.settings_profile_change_password_confirm_not_match);
        samePasswordError = resources_.getString(R.string.settings_profile_change_password_must_be_different);
        invalidOldError = resources_.getString(R.string.settings_profile_change_password_current_not_correct);
        userApi = ContextUserApi.create(this, null);
    }

    @Override
    public void updatePassword(final String oldPassword, final String newPassword) {
        // Both passwords are final so the background task can capture them; the base update runs
        // off the main thread with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserProfileModifyPasswordActivity_.super.updatePassword(oldPassword, newPassword);
                } catch (Throwable e) {
                    // Exceptions from the update go to the default uncaught-exception handler
                    // rather than back to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void handleError(Exception e) {
        // Posting to the main thread lets the background update report errors that the base then
        // shows in the error label.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserProfileModifyPasswordActivity_.super.handleError(e);
            }

        }, 0L);
    }

    @Override
    protected void finishSave() {
        // The base completion step is also moved to the main thread, matching handleError, so both
        // outcomes of updatePassword reach the UI the same way.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserProfileModifyPasswordActivity_.super.finishSave();
            }

        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Order is required: swap the notifier, register in init_, then let the base onCreate set
        // the layout so onViewChanged fires on this notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the base has installed the layout, so the lookups see the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is not in the layout; only views that were found get a
        // click listener below.
        oldPasswordInput = ((EditText) hasViews.internalFindViewById(R.id.profile_currentpassword_edittext));
        newPasswordInput = ((EditText) hasViews.internalFindViewById(R.id.profile_newpassword_edittext));
        confirmPasswordInput = ((EditText) hasViews.internalFindViewById(R.id.profile_confirmpassword_edittext));
        errorView = ((TextView) hasViews.internalFindViewById(R.id.profile_change_password_errormsg));
        View oneRootView = hasViews.internalFindViewById(R.id.user_setting_profile_change_password_root_layout);
        View formLayout = hasViews.internalFindViewById(R.id.form_layout);
        View saveButton = hasViews.internalFindViewById(R.id.profile_change_password_button);
        // A tap on the root cancels, a tap on the form dismisses the hint, and the button submits.
        if (oneRootView!= null) {
            oneRootView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileModifyPasswordActivity_.this.cancel();
                }

            }
            );
        }
        if (formLayout!= null) {
            formLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileModifyPasswordActivity_.this.dismissHint();
                }

            }
            );
        }
        if (saveButton!= null) {
            saveButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileModifyPasswordActivity_.this.submitPassword();
                }

            }
            );
        }
        // Runs after the inputs are bound, so it can fill them from stored data.
        loadStoredPassword();
    }

}
