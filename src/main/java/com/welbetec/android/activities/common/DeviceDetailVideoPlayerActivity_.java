/*
 * Binds the views and click handlers for the timelapse video screen built on
 * TimelapseVideoActivity. onCreate registers this activity with its own OnViewChangedNotifier and
 * creates eventTracker before super.onCreate, then restores the previous notifier. Each
 * setContentView overload notifies, reaching onViewChanged, which looks up the title bar views and
 * the CustomVideoView, attaches the handlers and calls init. onCreate here sets no layout itself,
 * so that notification depends on setContentView being called by the superclass or later.
 */
package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.welbetec.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class DeviceDetailVideoPlayerActivity_ extends TimelapseVideoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    public DeviceDetailVideoPlayerActivity_() {
        new HashMap();
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(presenter);
        initDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        presenter.notifyViewChanged(this);
    }

    private void initDependencies(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // eventTracker is set before super.onCreate, so it exists by the time onViewChanged calls
        // init.
        eventTracker = AsyncEventTracker.create(this, null);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        presenter.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews viewfinder) {
        // The titleBarBack view is held in weekText and serves as the back control wired below.
        weekText = (TextView) viewfinder.internalFindViewById(R.id.titleBarBack);
        weekLabel = (TextView) viewfinder.internalFindViewById(R.id.titleBarFunctionName);
        deviceNameText = (TextView) viewfinder.internalFindViewById(R.id.titleBarLocationName);
        videoView = (CustomVideoView) viewfinder.internalFindViewById(R.id.video_player);
        // Tapping this layout calls closeScreen, while weekText calls leaveScreen; the two
        // handlers are distinct.
        View view = viewfinder.internalFindViewById(R.id.detail_timelapse_tap_back_layout);
        View shareButton = viewfinder.internalFindViewById(R.id.detail_share_button);
        if (weekText != null) {
            weekText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    leaveScreen();
                }
            });
        }
        // The null checks let layouts without one of these views still reach init.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    closeScreen();
                }
            });
        }
        // The share button opens showMoreMenu.
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showMoreMenu();
                }
            });
        }
        // init runs only after all views and handlers are set, and again on each later
        // content-view change.
        init();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        presenter.notifyViewChanged(this);
    }
}
