/*
 * Catalogs the navigable screens: each constant binds a page name to an activity class and
 * optional Intent flags, and every construction records the page in a static name-to-page map.
 * Navigator reads only the target class, the flags and the disabled state. Pages are built during
 * class initialization in declaration order. The static blocks that build unnamed pages register
 * them in the same map as the public constants.
 */
package com.welbetec.android.navigation;

import android.content.Intent;

import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.common.CityDetailActivity_;
import com.welbetec.android.activities.common.DeviceDetailActivity_;
import com.welbetec.android.activities.common.DeviceDetailBuzzActivity_;
import com.welbetec.android.activities.common.DeviceDetailFavoritedByActivity_;
import com.welbetec.android.activities.common.DeviceDetailMapActivity_;
import com.welbetec.android.activities.common.DeviceDetailVideoPlayerActivity_;
import com.welbetec.android.activities.deviceSetup.DeviceSetupActivity_;
import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.activities.maintabs.FavoriteEditActivity_;
import com.welbetec.android.activities.search.MapSearchMainActivity_;
import com.welbetec.android.activities.settings.UserProfileActivity_;
import com.welbetec.android.activities.settings.UserProfileModifyNicknameActivity_;
import com.welbetec.android.activities.settings.UserProfileModifyPasswordActivity_;
import com.welbetec.android.activities.settings.UserSettingCommonActivity_;
import com.welbetec.android.activities.settings.UserSettingDeviceActivity_;
import com.welbetec.android.activities.settings.UserSettingDevicePlacementActivity_;
import com.welbetec.android.activities.settings.UserSettingLegendActivity_;
import com.welbetec.android.activities.settings.UserSettingNotificationActivity_;
import com.welbetec.android.activities.settings.UserSettingUnitsActivity_;
import com.welbetec.android.activities.signupLogin.LoginActivity_;
import com.welbetec.android.activities.signupLogin.ResetActivity_;
import com.welbetec.android.activities.signupLogin.SignupActivity_;
import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;

import java.util.HashMap;
import java.util.Map;

public class PageInfo {
  static {
    // This page is registered under its name but held in no field, so it can only be reached
    // through the map. The two-argument constructor gives it no flags.
    new PageInfo("splash_intro", SplashIntroActivity_.class).withTransition(0);
  }
  /**
   * Has no flags, so Navigator leaves the Intent flags alone for this page.
   */
  public static final PageInfo loginSelect = new PageInfo("login_select",
      SignupLoginSelectActivity_.class).withTransition(0);
  /**
   * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity in the task: it closes
   * the screens above it and delivers the new Intent to onNewIntent instead of creating another
   * copy.
   */
  public static final PageInfo login = new PageInfo("login", LoginActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);

  public static final PageInfo signup = new PageInfo("signup", SignupActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);
  public static final PageInfo resetPassword = new PageInfo("reset_password", ResetActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);


  /**
   * NEW_TASK with CLEAR_TASK empties the task before starting, so the main tab becomes the root
   * and back navigation cannot return to screens opened before it.
   */
  public static final PageInfo mainTab = new PageInfo("main_tab", MainTabActivity_.class,
      Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TASK);

  public static final PageInfo deviceDetail = new PageInfo("device_detail", DeviceDetailActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  public static final PageInfo devicePlayer = new PageInfo("device_detail_player", DeviceDetailVideoPlayerActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  static {
    // Like the splash page, this page is reachable only through the map, and its flags match the
    // other device-detail pages.
    new PageInfo("device_detail_map", DeviceDetailMapActivity_.class,
        Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  }
  public static final PageInfo deviceBuzz = new PageInfo("device_detail_buzz", DeviceDetailBuzzActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  public static final PageInfo deviceFavoritedBy = new PageInfo("device_detail_favoritedby", DeviceDetailFavoritedByActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);

  public static final PageInfo cityDetail = new PageInfo("city_detail", CityDetailActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);

  static {
    // Also reachable only through the map, as is the password page below.
    new PageInfo("setting_common", UserSettingCommonActivity_.class,
        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  }
  public static final PageInfo profileSettings = new PageInfo("setting_profile", UserProfileActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  public static final PageInfo modifyNickname = new PageInfo("setting_modify_nickname", UserProfileModifyNicknameActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  static {
    new PageInfo("setting_modify_password", UserProfileModifyPasswordActivity_.class,
        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  }
  public static final PageInfo deviceSettings = new PageInfo("setting_device", UserSettingDeviceActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  public static final PageInfo devicePlacementSettings = new PageInfo("setting_device_placement", UserSettingDevicePlacementActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  public static final PageInfo unitSettings = new PageInfo("setting_unit", UserSettingUnitsActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  public static final PageInfo notificationSettings = new PageInfo("setting_notification", UserSettingNotificationActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);
  public static final PageInfo legend = new PageInfo("setting_legend", UserSettingLegendActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);

  public static final PageInfo deviceSetup = new PageInfo("device_setup", DeviceSetupActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);

  // search, map search
  public static final PageInfo mapSearch = new PageInfo("map_search", MapSearchMainActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);

  public static final PageInfo favoriteOrderEdit = new PageInfo("favorite_order_edit", FavoriteEditActivity_.class,
      Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0);

  /**
   * Has no initializer, so the pages built by the earlier static initializers are kept. A declared
   * initializer here would run after them in textual order and replace the filled map with an
   * empty one.
   */
  private static Map<String, PageInfo> registry;
  private Class<?> targetActivity;
  /**
   * -1 is the no-flags value that Navigator checks for, and the two-argument constructor passes it
   * explicitly.
   */
  private int intentFlags = -1;
  /**
   * Every page built in this class passes false, so Navigator's navigate never skips any of them.
   */
  private boolean disabled = false;

  private PageInfo(String page, Class<?> activity) {
    this(page, activity, -1, false);
  }

  public int getIntentFlags() {
    return intentFlags;
  }

  public Class<?> getTargetActivity() {
    return targetActivity;
  }

  public boolean isDisabled() {
    return disabled;
  }

  private PageInfo(String page, Class<?> ACT, int flags) {
    this(page, ACT, flags, false);
  }

  /**
   * Only this constructor sets state, and the other two delegate to it, so every page passes
   * through the registry step.
   */
  private PageInfo(String page, Class<?> ACT, int flags, boolean disabled) {
    this.targetActivity = ACT;
    this.intentFlags = flags;
    this.disabled = disabled;

    // The first page built creates the map, and later pages reuse it.
    if (registry == null) {
      registry = new HashMap<String, PageInfo>();
    }
    // A repeated name would replace the earlier entry, as with any HashMap put. The 24 names used
    // here are all distinct.
    registry.put(page, this);
  }

  /**
   * Returns this page unchanged so the call can be chained onto a constructor. The position
   * argument is not stored, so 0 or any other value gives the same page.
   */
  public PageInfo withTransition(int outPosition) {
    return this;
  }
}
