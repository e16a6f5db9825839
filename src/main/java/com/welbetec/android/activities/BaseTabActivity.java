/*
 * Hosts a three-page tab screen: favorites, discover and settings fragments, held in a
 * FragmentPagerAdapter and shown in a pager that cannot be swiped, so only its indicator changes
 * pages. Setup runs through checkNetworkAndInit, which reads the view fields, tracker and
 * network-error strings; nothing in this class assigns them, so they must be set before it runs.
 * Without a network, it shows a dialog that closes the activity instead of setting up. Location
 * tracking and EventBus registration start in onCreate and end in onDestroy. A notification extra
 * carrying a device ID opens that device's detail screen at setup and again on onNewIntent.
 */
package com.welbetec.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welbetec.android.activities.maintabs.DiscoverFragment2;
import com.welbetec.android.activities.maintabs.MainThreadFavoriteFragment;
import com.welbetec.android.activities.maintabs.SettingsViewFragment;
import com.welbetec.android.analytics.EventTracker;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.notifications.NotificationMessage;
import com.welbetec.android.response.FavoriteListGuidePageEvent;
import com.welbetec.android.response.MainTabActivityFinishEvent;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.ViewPagerIndicator;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.LocationHelper;
import com.welbetec.android.utils.NetworkUtils;
import com.welbetec.android.utils.playservices.PlayServicesUtils;
import com.welbetec.welbetec.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseTabActivity extends BaseActivity {

    /**
     * This and the fields below are package-private and never assigned here; checkNetworkAndInit
     * and initViewPager use them without null checks.
     */
    ViewPagerIndicator indicator;

    ViewPagerForMap viewPager;

    IconTextView favoriteTab;

    IconTextView mapTab;

    IconTextView userTab;

    EventTracker tracker;

    String networkErrorTitle;

    String networkErrorMessage;

    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime;

    private FragmentPagerAdapter pagerAdapter;
    /**
     * The order of insertion in initFragments fixes the page positions: 0 favorites, 1 discover, 2
     * settings. onPageSelected relies on these numbers.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * On grant, it starts continuous tracking and also asks for a single fix. On denial, nothing
     * happens, and the request repeats the next time the map page is selected.
     */
    private void requestPermissions() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                LocationHelper.startTracking();
                LocationHelper.requestSingleLocation();
            }

            @Override
            public void onDenied() {

            }
        }, Permission.Group.LOCATION);

    }

    private void initFragments() {
        MainThreadFavoriteFragment favoriteFragment = new MainThreadFavoriteFragment();
        DiscoverFragment2 discoverFragment = new DiscoverFragment2();
        SettingsViewFragment settingsViewFragment = new SettingsViewFragment();
        fragments.add(favoriteFragment);
        fragments.add(discoverFragment);
        fragments.add(settingsViewFragment);

        // getItem hands back the three prebuilt instances instead of creating fragments, so the
        // adapter always shows these same objects.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
    }

    private void initViewPager() {
        // With paging off, pages change only through the indicator. A limit of 2 keeps both other
        // pages alive whichever of the three is selected.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        // The screen starts on page 0, the favorites tab.
        indicator.setViewPager(viewPager, 0);
        indicator.setOnPageChangeListener(new ViewPagerIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Exactly one icon gets the "1" variant, which marks the selected tab. Position 1
                // falls to the else branch as the map tab.
                if (position == 0) {
                    tracker.clickTab("favorites");
                    favoriteTab.setText("{icon-favorite1}");
                    mapTab.setText("{icon-explore0}");
                    userTab.setText("{icon-menu0}");
                } else if (position == 2) {
                    tracker.clickTab("profile");
                    favoriteTab.setText("{icon-favorite0}");
                    mapTab.setText("{icon-explore0}");
                    userTab.setText("{icon-menu1}");
                } else {
                    tracker.clickTab("map");
                    favoriteTab.setText("{icon-favorite0}");
                    mapTab.setText("{icon-explore1}");
                    userTab.setText("{icon-menu0}");

                    requestPermissions();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }
        });
    }

    /**
     * Without a network, no fragments are built and pagerAdapter stays null, so the sticky event
     * handler below skips its work.
     */
    public void checkNetworkAndInit() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showDialog(networkErrorTitle, networkErrorMessage,
                    (dialog, which) -> finish());
        } else {
            // The fragments must exist before initViewPager sets the adapter. The notification is
            // handled only after the pager is ready.
            initFragments();
            initViewPager();
            handleNotificationIntent();
            tracker.sendLocation();
        }
    }

    /**
     * Reads a serialized NotificationMessage from the current intent's extras. A missing bundle, a
     * missing message or a blank device ID does nothing.
     */
    public void handleNotificationIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            NotificationMessage pushBase = (NotificationMessage) bundle.getSerializable(NotificationMessage.KEY);
            if (pushBase != null && DateTimeUtils.isNotBlank(pushBase.getDeviceID())) {
                Navigator.from(this).toDeviceDetail(pushBase.getDeviceID());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the toast-showing press exits. For example, a toast at
        // t=10000 followed by a press at t=11500 exits, since 12000 > 11500. A press at t=12500
        // shows the toast again and resets the time.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.exit_app_msg), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LocationHelper must be initialised before tracking starts. onDestroy stops the same
        // tracking.
        LocationHelper.init(this);
        LocationHelper.startTracking();
        // This registration pairs with the unregister in onDestroy; without it, neither onEvent
        // handler is called.
        EventBus.getDefault().register(this);
        PlayServicesUtils.checkPlayServices(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocationHelper.stopTracking();
    }

    /**
     * Because the event is sticky, one posted before registration is delivered right at register.
     * The null checks skip it until the pager is set up; after that, it moves the indicator back
     * to page 0.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final FavoriteListGuidePageEvent favoriteListGuidePageEvent) {
        if (favoriteListGuidePageEvent != null && indicator != null && pagerAdapter != null) {
            indicator.setViewPager(viewPager, 0);
        }
    }

    /**
     * Other screens can post this event to close this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MainTabActivityFinishEvent mainTabActivityFinishEvent) {
        if (mainTabActivityFinishEvent != null) {
            finish();
        }
    }

    /**
     * setIntent replaces the stored intent, so handleNotificationIntent reads the new extras
     * instead of the launch ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent();
    }
}
