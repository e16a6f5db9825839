/*
 * Logs the demo user in against the stub server, then runs PreLoadJobIntentService's
 * favourite-page work directly and collects the three results it posts on the default EventBus.
 * The login has to finish before the work starts, and the test detects that by polling for the
 * sticky RefreshDeviceListEvent. Receiver keeps the last event of each result type for the
 * assertions.
 */
package com.welbetec.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.response.CommentsResult;
import com.welbetec.android.response.DeviceListResult;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.android.response.UserDeviceListResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PreLoadJobIntentServiceTest {

    /**
     * Holds the last event of each result type. A field stays null until the matching event is
     * posted.
     */
    public static class Receiver {
        UserDeviceListResult devices;
        DeviceListResult markers;
        CommentsResult buzz;

        /**
         * The subscription is sticky, so a UserDeviceListResult posted before registration is
         * still delivered when the receiver registers. The other two events arrive only if they
         * are posted after registration.
         */
        @Subscribe(sticky = true)
        public void onEvent(UserDeviceListResult event) {
            devices = event;
        }

        @Subscribe
        public void onEvent(DeviceListResult event) {
            markers = event;
        }

        @Subscribe
        public void onEvent(CommentsResult event) {
            buzz = event;
        }
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void favouritePagePreloadPostsDevicesMarkersAndBuzz() throws Exception {
        AccountManagerImpl.create(RuntimeEnvironment.getApplication(), null).loginWithEmail("demo", "demo-password", "");
        // Waits at most 200 × 25 ms = 5 s. If the event never arrives, the loop just ends and the
        // test carries on.
        for (int i = 0; i < 200 && EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class) == null; i++) {
            Thread.sleep(25);
        }
        Receiver receiver = new Receiver();
        // Registered before the work runs, because the non-sticky DeviceListResult and
        // CommentsResult would otherwise be missed.
        EventBus.getDefault().register(receiver);

        Intent work = new Intent("loadFavoritePageData");
        work.putExtra("isLogin", true);
        work.putExtra("needLoadMapAll", true);
        // onHandleWork runs on the test thread, and the subscribers use EventBus's default
        // posting-thread delivery. The receiver's fields are therefore filled by the time this
        // call returns.
        Robolectric.setupService(PreLoadJobIntentService.class).onHandleWork(work);

        assertTrue(receiver.devices.getResult().isSuccess());
        // The demo account is expected to own three devices on the stub server.
        assertEquals(3, receiver.devices.getResult().getRetObject().getOwned().size());
        assertTrue(receiver.markers.getResult().getRetObject().size() > 0);
        assertNotNull(receiver.buzz);
        EventBus.getDefault().unregister(receiver);
    }
}
