/*
 * Before each test, logs in and asks the stub server for devices near Auckland's coordinates with
 * the value 200. It adds one device with no position and stores the list as the cached map
 * devices. Each test then opens the detail for a hand-made Auckland city. It polls with
 * DeviceDetailActivityTest.waitFor until background loads show up: the nearby carousel and list,
 * and the follow state kept in the session cache.
 */
package com.welbetec.android.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * A city's detail lists the cached devices within 8046 m of it, in the carousel and in the
 * nearby list that its row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDetailActivityTest {
    private Application app;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void cacheMapDevices() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AccountManagerImpl.create(app, null).loginWithEmail("demo", "demo-password", "");
        // Copied into a new ArrayList so that adding the extra device leaves the list the API
        // returned unchanged.
        List<DeviceInfo> devices = new ArrayList<>(SkyDeviceApiImpl.create(app, null)
                .findMeNearby("-36.85", "174.76", "200").getItems());
        // a cached device without coordinates is skipped, not a crash
        DeviceInfo noPosition = new DeviceInfo();
        noPosition.setDeviceID("NO-POSITION");
        devices.add(noPosition);
        // The city screens read this cache, so it must be set before any of them is built.
        UserSessionCache.setAllMapList(devices);
    }

    private static DeviceInfo auckland() {
        DeviceInfo city = new DeviceInfo();
        // The city is built by hand, with auckland as both its id and city name. Its coordinates
        // lie close to the search point above, so stub devices near that point can fall inside the
        // radius.
        city.setDeviceID("auckland");
        city.setCityName("auckland");
        city.setLAT(-36.8485);
        city.setLON(174.7633);
        return city;
    }

    @Test
    public void listsNearbyDevices() throws Exception {
        Intent intent = new Intent(app, CityDetailActivity_.class).putExtra(DeviceInfo.KEY, auckland());
        CityDetailActivity_ city = Robolectric.buildActivity(CityDetailActivity_.class, intent).setup().get();
        ViewPager pager = city.findViewById(R.id.city_detail_viewpager);
        DeviceDetailActivityTest.waitFor(() -> pager.getAdapter() != null);
        // Exactly one cached device lies within range, so the carousel has a single page. The
        // device without coordinates is not counted.
        assertEquals(1, pager.getAdapter().getCount());

        city.findViewById(R.id.detail_follower_info_layout).performClick();
        // The row's click starts the nearby list. Its intent is read from this activity's record
        // and built as a new activity.
        Intent nearbyIntent = shadowOf(city).getNextStartedActivity();
        assertEquals(CityDetailNearbyActivity_.class.getName(), nearbyIntent.getComponent().getClassName());
        CityDetailNearbyActivity_ nearby = Robolectric.buildActivity(CityDetailNearbyActivity_.class, nearbyIntent).setup().get();
        ListView list = nearby.findViewById(R.id.nearby_listview);
        // The nearby list fills in the background, so the test waits for one row, which must be
        // the same device.
        DeviceDetailActivityTest.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("SKY2-DEMO-01", ((DeviceInfo) list.getAdapter().getItem(0)).getDeviceID());
    }

    /** Following a city keeps it in the local city list; unfollowing asks first and removes it. */
    @Test
    public void followKeepsCityInCache() throws Exception {
        DeviceInfo auckland = auckland();
        Intent intent = new Intent(app, CityDetailActivity_.class).putExtra(DeviceInfo.KEY, auckland);
        CityDetailActivity_ city = Robolectric.buildActivity(CityDetailActivity_.class, intent).setup().get();
        TextView label = city.findViewById(R.id.detail_follow_status_text);
        // Waits until the initial follow state has loaded and the label shows the invitation to
        // favourite the city.
        DeviceDetailActivityTest.waitFor(() -> label.getText().toString().equals(city.getString(R.string.detail_favorite_this_city)));

        city.findViewById(R.id.detail_follow_status_layout).performClick();
        // Following adds the city to the local list and updates the label. Both changes are
        // awaited together because neither is there right after the click.
        DeviceDetailActivityTest.waitFor(() -> UserSessionCache.isFakeCity(auckland)
                && label.getText().toString().equals(city.getString(R.string.detail_you_favorited_this_city)));

        city.findViewById(R.id.detail_follow_status_layout).performClick();
        // Unfollowing first shows a confirmation dialog. Answering yes removes the city and
        // restores the label.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_common_yes_view).performClick();
        DeviceDetailActivityTest.waitFor(() -> !UserSessionCache.isFakeCity(auckland)
                && label.getText().toString().equals(city.getString(R.string.detail_favorite_this_city)));
    }
}
