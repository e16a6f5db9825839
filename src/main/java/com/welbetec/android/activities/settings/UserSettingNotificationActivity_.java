/*
 * Backs the notification on/off settings screen. Before the parent onCreate, init_ registers for
 * view changes and builds settingsApi. After it, the layout is set, which makes onViewChanged bind
 * the two option views and the back view. The off option is tied to disableNotification and the on
 * option to enableNotification, and setupViews runs last. setNotificationEnabled is moved to a
 * background thread. showError and onSaveComplete are posted to the main thread, so the background
 * save can report back through them without touching views off that thread.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.account.UserPreferences;
import com.welbetec.welbetec.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Generated subclass that injects the api and views and runs the annotated
 * methods on a background or the UI thread.
 */
public final class UserSettingNotificationActivity_
    extends NotificationSettingPage
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserSettingNotificationActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily installs this activity's notifier, so the registration in init_ attaches
        // here, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate is what triggers onViewChanged, so the
        // views are not bound during the parent's onCreate.
        setContentView(R.layout.user_setting_notification);
    }

    private void init_(Bundle savedInstanceState) {
        new UserPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Built before super.onCreate, so settingsApi is already usable when the parent's onCreate
        // runs.
        settingsApi = ContextUserApi.create(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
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
    public void onViewChanged(HasViews hasViews) {
        notificationOffOption = ((TextView) hasViews.internalFindViewById(R.id.notification_off));
        notificationOnOption = ((TextView) hasViews.internalFindViewById(R.id.notification_on));
        closeButton = ((TextView) hasViews.internalFindViewById(R.id.titleBarBack));
        TextView titleName = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        // Both option listeners are attached only when their ids exist in the layout. Otherwise
        // tapping does nothing and the field stays null.
        if (notificationOffOption!= null) {
            notificationOffOption.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    disableNotification();
                }

            });
        }
        if (notificationOnOption!= null) {
            notificationOnOption.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    enableNotification();
                }

            });
        }
        // Called after the listeners are attached, so setupViews sees every field bound.
        setupViews();
    }

    @Override
    protected void showError(final Exception e) {
        // Posted with zero delay, so the background save can report a failure without touching
        // views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingNotificationActivity_.super.showError(e);
            }

        }
        , 0);
    }

    @Override
    protected void onSaveComplete() {
        // Runs on the main thread after any callback already queued, such as an error posted just
        // before it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingNotificationActivity_.super.onSaveComplete();
            }

        }
        , 0);
    }

    @Override
    protected void setNotificationEnabled(final boolean yes) {
        // Returns immediately, so a click handler calling it does not block. yes is final so the
        // background task can read it once it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingNotificationActivity_.super.setNotificationEnabled(yes);
                } catch (Throwable e) {
                    // Any Throwable from the parent save goes to the default uncaught exception
                    // handler for the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
