/*
 * Concrete followers screen built on DeviceDetailFollowersBaseActivity, using AndroidAnnotations
 * view notification. onCreate makes this instance's OnViewChangedNotifier current, registers the
 * activity as a listener, sets the title prefix and imageApi, then restores the previous notifier.
 * Each setContentView overload calls notifyViewChanged, which reaches onViewChanged to look up the
 * views, attach the back handler and call refresh. Avatar work is split across threads: loadAvatar
 * runs the base lookup on a BackgroundExecutor, and setAvatar posts the base method to the UI
 * thread.
 */
package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class DeviceDetailFavoritedByActivity_ extends DeviceDetailFollowersBaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier and fires them on each
     * setContentView.
     */
    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    public DeviceDetailFavoritedByActivity_() {
        new HashMap();
    }

    public void onCreate(Bundle bundle) {
        // initDependencies must run while presenter is current, so that
        // registerOnViewChangedListener attaches this activity to it. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(presenter);
        initDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
        // Runs after the notifier is restored, but the override still notifies presenter.
        // onViewChanged and refresh therefore run here, after titlePrefix and imageApi have been
        // set.
        setContentView(R.layout.device_detail_favorited_by);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        presenter.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        presenter.notifyViewChanged(this);
    }

    private void initDependencies(Bundle bundle) {
        Resources resources = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titlePrefix = resources.getString(R.string.detail_follower_postfix_title);
        // imageApi must exist before refresh, because binding each row calls loadAvatar, which
        // uses it.
        imageApi = ContextUserApi.create(this, null);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        presenter.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews viewfinder) {
        listView = (ListView) viewfinder.internalFindViewById(R.id.followr_listview);
        stateView = (MultiStateView) viewfinder.internalFindViewById(R.id.multiStateView);
        backButton = (TextView) viewfinder.internalFindViewById(R.id.titleBarBack);
        titleView = (TextView) viewfinder.internalFindViewById(R.id.titleBarFunctionName);
        // The null check lets a layout without a back button still load.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    closeActivity();
                }
            });
        }
        // refresh runs on every content-view change, rebuilding the adapter and reloading the
        // followers.
        refresh();
    }

    public void setAvatar(final ViewHolder viewHolder, final int viewId, final Bitmap bitmap, final String userId) {
        // Posts the base setAvatar to the UI thread with no delay, because loadAvatar below
        // reaches setAvatar from a background task.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                DeviceDetailFavoritedByActivity_.super.setAvatar(viewHolder, viewId, bitmap, userId);
            }
        }, 0L);
    }

    public void loadAvatar(final ViewHolder viewHolder, final int viewId, final String userId) {
        // Runs the base loadAvatar, with its cache lookup, API fetch and bitmap decode, off the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    DeviceDetailFavoritedByActivity_.super.loadAvatar(viewHolder, viewId, userId);
                }
                catch (Throwable throwable) {
                    // Any Throwable is handed to the default uncaught exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
