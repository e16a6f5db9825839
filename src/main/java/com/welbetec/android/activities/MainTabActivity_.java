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

import f.a.a.e.c_2;

import java.util.HashMap;

/**
 * Entry tab screen. onCreate fills the network strings and tracker before setContentView, because
 * setting the content view leads to a(hasViews), whose checkNetworkAndInit reads them.
 */
public final class MainTabActivity_ extends BaseTabActivity implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2 {
   private final c_2 viewFinderHelper = new c_2();

   public MainTabActivity_() {
      new HashMap<>();
   }

   @Override
   public void handleNotificationIntent() {
      // Runs the notification handling on the UI thread after a 3 second delay.
      f.a.a.b_2.a("", new Runnable() {
         @Override
         public void run() {
            MainTabActivity_.super.handleNotificationIntent();
         }
      }, 3000L);
   }

   @Override
   public void onCreate(Bundle bundle) {
      // The value returned here is passed back to c_2.a once super.onCreate returns. Only
      // initResources and super.onCreate run between the two calls.
      c_2 previousNotifier = c_2.a(this.viewFinderHelper);
      this.initResources(bundle);
      super.onCreate(bundle);
      c_2.a(previousNotifier);
      // This comes after the restore, so each setContentView override below runs with the view
      // fields and tracker already available.
      this.setContentView(R.layout.activity_maintab);
   }

   @Override
   public void setContentView(int layoutResId) {
      super.setContentView(layoutResId);
      this.viewFinderHelper.a((f.a.a.e.a_2) this);
   }

   @Override
   public <T extends View> T a(int id) {
      // Returns null for an id that is not in the current content view.
      return this.findViewById(id);
   }

   private void initResources(Bundle bundle) {
      Resources resources = this.getResources();
      c_2.a((f.a.a.e.b_2) this);
      this.networkErrorTitle = resources.getString(R.string.network_not_available_title);
      this.networkErrorMessage = resources.getString(R.string.network_not_available);
      this.tracker = AsyncEventTracker.create(this, null);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewFinderHelper.a((f.a.a.e.a_2) this);
   }

   @Override
   public void setContentView(View view) {
      super.setContentView(view);
      this.viewFinderHelper.a((f.a.a.e.a_2) this);
   }

   @Override
   public void a(f.a.a.e.a_2 hasViews) {
      this.indicator = (ViewPagerIndicator) hasViews.a(R.id.id_indicator);
      this.viewPager = (ViewPagerForMap) hasViews.a(R.id.id_vp);
      this.favoriteTab = (IconTextView) hasViews.a(R.id.tabtitle_favorite);
      this.mapTab = (IconTextView) hasViews.a(R.id.tabtitle_map);
      this.userTab = (IconTextView) hasViews.a(R.id.tabtitle_user);
      // All five view fields must be assigned before this call, because initViewPager reads them.
      this.checkNetworkAndInit();
   }
}
