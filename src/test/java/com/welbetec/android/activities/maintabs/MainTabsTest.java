/*
 * Robolectric tests of the three pages of MainTabActivity_, with PlayServicesHost shadowing Play
 * services and a stub server for data. Before each test, the seeded user logs in, and the test
 * waits for the sticky RefreshDeviceListEvent. It then builds the tabs, runs the favourites
 * preload job in place, and counts the user's owned devices through the device API. The tests then
 * switch the ViewPager to page 1 (discover) or page 2 (settings), or stay on the first page
 * (favourites). They check list contents, the activities started by clicks, and how the map thins
 * out markers that lie close together.
 */
package com.welbetec.android.activities.maintabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.PlayServicesHost;
import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.common.DeviceDetailActivity_;
import com.welbetec.android.activities.search.MapSearchMainActivity_;
import com.welbetec.android.activities.settings.UserProfileActivity_;
import com.welbetec.android.activities.settings.UserSettingDeviceActivity_;
import com.welbetec.android.activities.settings.UserSettingDevicePlacementActivity_;
import com.welbetec.android.activities.settings.UserSettingLegendActivity_;
import com.welbetec.android.activities.settings.UserSettingNotificationActivity_;
import com.welbetec.android.activities.settings.UserSettingUnitsActivity_;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.response.DeviceListResult;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.android.services.PreLoadJobIntentService;
import com.welbetec.welbetec.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The three main tabs after an e-mail login of the seeded user, who owns devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesHost.class)
public class MainTabsTest {

    private MainTabActivity_ tabs;
    /**
     * The number of owned devices the API reports for the user. Page tests use it as the expected
     * list size.
     */
    private int owned;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper, its clock included (some UI tasks are posted with a delay), until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // idleFor advances the looper clock by 10 ms each round, so delayed tasks become due.
            // idle() alone would not run them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs in, opens the tabs and runs the preload job that the favourites tab asks for. */
    @Before
    public void loginAndOpenTabs() throws Exception {
        AccountManagerImpl.create(RuntimeEnvironment.getApplication(), null).loginWithEmail("demo", "demo-password", "");
        // The tabs are built only after login has posted its sticky RefreshDeviceListEvent.
        // freshLoginFillsTheFavouritesTab then checks that the event has been taken off the bus.
        waitFor(() -> EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class) != null);
        tabs = Robolectric.buildActivity(MainTabActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = new Intent("loadFavoritePageData").putExtra("isLogin", true);
        // onHandleWork is called by reflection on a service built by Robolectric, so the preload
        // work runs synchronously on the test thread instead of being queued.
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(PreLoadJobIntentService.class),
                "onHandleWork", ClassParameter.from(Intent.class, work));
        owned = SkyDeviceApiImpl.create(tabs, null).getUserDevices(true).size();
        // A positive count ensures the list-size checks cannot pass with empty lists.
        assertTrue(owned > 0);
    }

    @Test
    public void freshLoginFillsTheFavouritesTab() throws Exception {
        assertNull(EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class));
        RecyclerView list = tabs.findViewById(R.id.follow_listview);
        // The check is at least owned, because the favourites list holds the owned devices and can
        // also hold followed ones.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= owned);
        ViewFlipper buzz = tabs.findViewById(R.id.favorite_buzz_flipper);
        waitFor(() -> buzz.getChildCount() > 0 && buzz.getVisibility() == View.VISIBLE);
        // Tapping the first buzz item opens the device detail screen. The add-city button opens
        // map search. Each started intent is consumed as it is checked.
        buzz.getChildAt(0).findViewById(R.id.common_buzz_layout).performClick();
        assertEquals(DeviceDetailActivity_.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        tabs.findViewById(R.id.follow_add_city_button).performClick();
        assertEquals(MapSearchMainActivity_.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTabListsOwnDevicesAndOpensTheirSettings() throws Exception {
        ((ViewPager) tabs.findViewById(R.id.id_vp)).setCurrentItem(2);
        ListView devices = tabs.findViewById(R.id.user_setting_yourdevice_listview);
        // The settings device list must match the owned count exactly.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == owned);
        assertEquals("demo@example.org", ((TextView) tabs.findViewById(R.id.setting_user_email)).getText().toString());

        DeviceInfo first = (DeviceInfo) devices.getAdapter().getItem(0);
        // getView with a null convertView inflates a fresh row. Clicking its layout should start
        // device settings, carrying the DeviceInfo of the same row under DeviceInfo.KEY.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.user_setting_item_layout).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UserSettingDeviceActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getDeviceID(), ((DeviceInfo) next.getSerializableExtra(DeviceInfo.KEY)).getDeviceID());
    }

    @Test
    public void discoverListShowsDevicesAroundTheMap() throws Exception {
        ((ViewPager) tabs.findViewById(R.id.id_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The list button switches the discover page to its list view. The wait allows devices
        // around the map to arrive from the stub server.
        tabs.findViewById(R.id.discover_show_list_button).performClick();
        ListView devices = tabs.findViewById(R.id.discover_listview);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() > 0);
    }
    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        ((ViewPager) tabs.findViewById(R.id.id_vp)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair holds a row's view id and the activity that row should open.
        // getNextStartedActivity consumes each start, so every check sees only the start from its
        // own row.
        Object[][] rows = {
                {R.id.setting_profile_layout, UserProfileActivity_.class},
                {R.id.setting_temperature_units, UserSettingUnitsActivity_.class},
                {R.id.setting_notification, UserSettingNotificationActivity_.class},
                {R.id.setting_legend, UserSettingLegendActivity_.class},
                {R.id.setting_device_placement, UserSettingDevicePlacementActivity_.class}};
        for (Object[] row : rows) {
            tabs.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        }
    }
    /** A device at the given pixel of the map as it is now shown. */
    private static DeviceInfo at(String id, GoogleMap map, int x, int y) {
        // The current projection turns a screen pixel into a LatLng, so a device can be placed at
        // a known pixel offset whatever the camera position is.
        LatLng position = map.getProjection().fromScreenLocation(new Point(x, y));
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID(id);
        device.setLAT(position.latitude);
        device.setLON(position.longitude);
        return device;
    }

    @Test
    public void mapKeepsOneMarkerPerGridCellAndApartByItsSpacing() throws Exception {
        ((ViewPager) tabs.findViewById(R.id.id_vp)).setCurrentItem(1);
        // The fragment manager is scanned for the discover page. The last match wins, and the
        // result stays null if none is found.
        DiscoverFragment discover = null;
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiscoverFragment) {
                discover = (DiscoverFragment) fragment;
            }
        }
        // The fragment is copied into an effectively final local so that the lambdas below can
        // capture it.
        DiscoverFragment shown = discover;
        // The map field is filled asynchronously, so the test waits until it is non-null before
        // reading it by reflection.
        waitFor(() -> ReflectionHelpers.getField(shown, "map") != null);
        GoogleMap map = ReflectionHelpers.getField(shown, "map");
        View view = tabs.findViewById(R.id.map);
        int x = view.getWidth() / 2;
        // The anchor point is 5 px below the centre of the map view.
        int y = view.getHeight() / 2 + 5;
        // Two cells hold three devices a few pixels apart; a fourth lies more than 200 px away.
        HttpResult<List<DeviceInfo>> markers = new HttpResult<>();
        markers.setSuccess(true);
        markers.setRetObject(Arrays.asList(at("NEAR1", map, x + 5, y), at("NEAR2", map, x + 8, y + 3),
                at("NEAR3", map, x - 5, y), at("FAR", map, x - 150, y + 155)));
        EventBus.getDefault().post(new DeviceListResult(markers));
        // Only two of the four markers remain, and FAR is one of them, so the three close devices
        // end up as a single marker.
        waitFor(() -> shown.markersOnscreen.size() == 2);
        assertTrue(shown.markersOnscreen.containsKey("FAR"));
    }
}
