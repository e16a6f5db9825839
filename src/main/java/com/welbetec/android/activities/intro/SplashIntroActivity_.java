/*
 * Wires the base intro flow. onCreate creates userSession and registers itself for view-change
 * callbacks before the base onCreate runs, so the base class's setContentView call rebinds the
 * four intro views and their button listeners. Each setContentView overload forwards a
 * notification through lifecycleHelper. Both routing methods are delayed by 500 ms on the UI
 * thread before the base navigation and finish run.
 */
package com.welbetec.android.activities.intro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicator;
import com.welbetec.welbetec.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SplashIntroActivity_
        extends BaseIntroActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    public SplashIntroActivity_() {
        new HashMap<>();
    }

    @Override
    protected void gotoLoginSelect() {
        // Every caller, whether a button or a permission grant, sees navigation and finish
        // postponed by 500 ms.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashIntroActivity_.super.gotoLoginSelect();
            }
        }, 500);
    }

    @Override
    protected void gotoMainTab() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashIntroActivity_.super.gotoMainTab();
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for setup and the base onCreate, so
        // registerOnViewChangedListener in setupHelpers attaches to lifecycleHelper. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        setupHelpers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void setupHelpers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be set before super.onCreate, because the base flow can reach checkLoginStatus,
        // which uses userSession, during onCreate when permission is already granted.
        userSession = AccountManagerImpl.create(this, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.app_intro_viewpager));
        this.pageIndicator = ((CirclePagerIndicator) hasViews.internalFindViewById(R.id.app_intro_viewpager_indicator));
        this.doneButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.app_intro_button_done));
        this.skipButton = ((TextView) hasViews.internalFindViewById(R.id.app_intro_button_skip));
        bindButtonListeners();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }
}
