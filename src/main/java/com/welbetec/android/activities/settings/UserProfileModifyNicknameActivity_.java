/*
 * Wires the nickname editing screen onto its base activity. onCreate swaps in this instance's
 * notifier, loads the too-short error message and a user API client, and registers for view
 * changes before the base onCreate runs. Setting a content view notifies, which binds the
 * current-nickname text, the input and the error label, attaches cancel, dismiss-hint and submit
 * handlers, and then shows the current nickname. saveNickname runs the base save on a background
 * thread, and finishSave and handleError post the base code back to the main thread to report the
 * outcome.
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

public final class UserProfileModifyNicknameActivity_
    extends UserNicknameActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserProfileModifyNicknameActivity_() {
        new HashMap();
    }

    /**
     * Must run while this activity's notifier is current, because the static register call below
     * attaches to whichever notifier is installed.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Error text is fixed when the activity is created; a resource change needs a new activity
        // to take effect.
        errorMessage = resources_.getString(R.string.settings_profile_change_nickname_atleast3);
        userApi = ContextUserApi.create(this, null);
    }

    @Override
    protected void handleError(Exception e) {
        // Runs the base error handling on the main thread with no delay, so a failed background
        // save can update the error label.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserProfileModifyNicknameActivity_.super.handleError(e);
            }

        }, 0L);
    }

    @Override
    protected void finishSave() {
        // The base finishSave is posted to the main thread, so it may be called from
        // saveNickname's background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserProfileModifyNicknameActivity_.super.finishSave();
            }

        }, 0L);
    }

    @Override
    public void saveNickname(final String nickname) {
        // The base save runs off the main thread; the nickname parameter is final so the task can
        // capture it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserProfileModifyNicknameActivity_.super.saveNickname(nickname);
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler, because the caller of
                    // saveNickname has already returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Ordering matters: the swap happens first, then init_ registers the listener, then the
        // base onCreate may set the content view and trigger onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the base sets the layout, so the lookups in onViewChanged see the new
        // view tree.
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
        // Lookups return null for ids missing from the layout, and the listeners below are
        // attached only to views that were found.
        currentNicknameView = ((TextView) hasViews.internalFindViewById(R.id.profile_currentnickname_edittext));
        nicknameInput = ((EditText) hasViews.internalFindViewById(R.id.profile_newnickname_edittext));
        errorView = ((TextView) hasViews.internalFindViewById(R.id.profile_change_nickname_errormsg));
        View oneRootView = hasViews.internalFindViewById(R.id.user_setting_profile_change_nickname_root_layout);
        View formLayout = hasViews.internalFindViewById(R.id.form_layout);
        View saveButton = hasViews.internalFindViewById(R.id.profile_change_nickname_button);
        // A tap on the root layout cancels, while a tap on the form layout dismisses the hint
        // instead.
        if (oneRootView!= null) {
            oneRootView.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileModifyNicknameActivity_.this.cancel();
                }

            }
            );
        }
        if (formLayout!= null) {
            formLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileModifyNicknameActivity_.this.dismissHint();
                }

            }
            );
        }
        if (saveButton!= null) {
            saveButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileModifyNicknameActivity_.this.submitNickname();
                }

            }
            );
        }
        // Runs after currentNicknameView is bound, so the current value can be written into it.
        showCurrentNickname();
    }

}
