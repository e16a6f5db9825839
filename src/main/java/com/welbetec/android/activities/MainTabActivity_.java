/*
 * Concrete tab activity that fills the view, string and tracker fields BaseTabActivity reads, then
 * starts its setup. onCreate loads the resources, runs the base onCreate with this activity's
 * notifier in place, and sets the layout last. Each setContentView variant then notifies
 * listeners, so onViewChanged looks up the pager, indicator and tab icons and calls
 * checkNetworkAndInit. Notification handling is posted to the UI thread with a delay.
 */
package com.welbetec.android.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.ViewPagerIndicator;
import com.welbetec.welbetec.R;
import com.joanzapata.iconify.widget.IconTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class MainTabActivity_ extends BaseTabActivity implements HasViews, OnViewChangedListener {
   /**
    * Holds the listeners registered during onCreate; notifyViewChanged calls onViewChanged on each
    * of them.
    */
   private final OnViewChangedNotifier viewFinderHelper = new OnViewChangedNotifier();

   public MainTabActivity_() {
      new HashMap<>();
   }

   @Override
   public void handleNotificationIntent() {
      // Runs the notification handling on the UI thread after a 3 second delay.
      UiThreadExecutor.runTask("", new Runnable() {
         @Override
         public void run() {
            // MainTabActivity_.super calls BaseTabActivity's method rather than this override, so
            // the task does not post itself again.
            MainTabActivity_.super.handleNotificationIntent();
         }
      }, 3000L);
   }

   @Override
   public void onCreate(Bundle bundle) {
      // Swapping in this activity's notifier makes registerOnViewChangedListener in initResources
      // attach to it. The previous notifier is restored after the base onCreate.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewFinderHelper);
      this.initResources(bundle);
      super.onCreate(bundle);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // The layout is set last, so onViewChanged, and with it checkNetworkAndInit, runs only after
      // the base onCreate has registered EventBus and started location tracking.
      this.setContentView(R.layout.activity_maintab);
   }

   @Override
   public void setContentView(int layoutResId) {
      super.setContentView(layoutResId);
      this.viewFinderHelper.notifyViewChanged(this);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   private void initResources(Bundle bundle) {
      Resources resources = this.getResources();
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.networkErrorTitle = resources.getString(R.string.network_not_available_title);
      this.networkErrorMessage = resources.getString(R.string.network_not_available);
      // tracker must be set before onViewChanged, because checkNetworkAndInit calls
      // tracker.sendLocation.
      this.tracker = AsyncEventTracker.create(this, null);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewFinderHelper.notifyViewChanged(this);
   }

   @Override
   public void setContentView(View view) {
      super.setContentView(view);
      this.viewFinderHelper.notifyViewChanged(this);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // These IDs must exist in activity_maintab with these view types, because initViewPager uses
      // each view without a null check.
      this.indicator = (ViewPagerIndicator) hasViews.internalFindViewById(R.id.id_indicator);
      this.viewPager = (ViewPagerForMap) hasViews.internalFindViewById(R.id.id_vp);
      this.favoriteTab = (IconTextView) hasViews.internalFindViewById(R.id.tabtitle_favorite);
      this.mapTab = (IconTextView) hasViews.internalFindViewById(R.id.tabtitle_map);
      this.userTab = (IconTextView) hasViews.internalFindViewById(R.id.tabtitle_user);
      this.checkNetworkAndInit();
   }
}
