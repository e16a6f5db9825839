/*
 * Robolectric tests of MapSearchMainActivity_ against a stub server, run after an e-mail login of
 * the seeded user. Two tests type a query, press the search button, and poll until the discover
 * list has entries. In one, the search-by-device option is tapped first; the other searches a
 * place name without it. A third test checks that asking for the location marker without a
 * position fix leaves locationMarker null.
 */
package com.welbetec.android.activities.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The map search screen finds devices by name through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {

    /**
     * Runs once for the class, before the logins and searches that go to this server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // Every test starts with the seeded user logged in, so the searches run under that
        // session.
        AccountManagerImpl.create(RuntimeEnvironment.getApplication(), null).loginWithEmail("demo", "demo-password", "");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop allows about ten seconds: up to 1000 rounds of idle, each followed by a 10 ms
        // sleep. idle() runs only tasks that are already due.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void findsDeviceByName() throws Exception {
        MapSearchMainActivity_ search = Robolectric.buildActivity(MapSearchMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the search-by-device layout first makes the typed text a device-name query.
        search.findViewById(R.id.search_by_device_layout).performClick();
        ((TextView) search.findViewById(R.id.map_search_input_edittext)).setText("balcony");
        search.findViewById(R.id.map_search_input_button).performClick();
        ListView list = search.findViewById(R.id.discover_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The lower-case query "balcony" matches exactly one device, whose name is capitalised.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Oriental Bay Balcony", ((DeviceInfo) list.getAdapter().getItem(0)).getDeviceName());
    }

    @Test
    public void findsDevicesNearAPlace() throws Exception {
        MapSearchMainActivity_ search = Robolectric.buildActivity(MapSearchMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) search.findViewById(R.id.map_search_input_edittext)).setText("Wellington");
        // No search mode is chosen here, so "Wellington" is searched as entered. Only the first
        // result is checked, because more devices may be near the place.
        search.findViewById(R.id.map_search_input_button).performClick();
        ListView list = search.findViewById(R.id.discover_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("Oriental Bay Balcony", ((DeviceInfo) list.getAdapter().getItem(0)).getDeviceName());
    }

    @Test
    public void noLocationMarkerWithoutFix() {
        MapSearchMainActivity_ search = Robolectric.buildActivity(MapSearchMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No location fix is set up in this test, so asking for the marker creates none.
        search.showLocationMarker();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(search.locationMarker);
    }
}
