/*
 * Sends Wi-Fi credentials through the Robolectric Bluetooth shadows to a SkyStation that accepts
 * one network and password, and records each LabeledCode the configurator posts on EventBus. setUp
 * enables the adapter, starts the station and gives the configurator new AccountState and
 * DevicePatchFactory objects. tearDown unregisters, closes the GATT connection and stops the
 * station. Each provisioning run connects, starts the configuration and expects exactly one result
 * code.
 */
package com.welbetec.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.welbetec.android.account.AccountState;
import com.welbetec.android.account.DevicePatchFactory;
import com.welbetec.android.activities.deviceSetup.SkyBleProtocol;
import com.welbetec.android.response.LabeledCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubdevices.SkyStation;

/**
 * The BLE Wi-Fi setup against the station stand-in: chunked writes, status polling, MAC read.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyBleWifiConfiguratorTest {

    /**
     * 44 characters long, and the password used with it is 35. Both are past twenty bytes, so the
     * configurator has to send them across several writes.
     */
    private static final String LONG_SSID = "Second floor network of the house at the end";
    private final List<Integer> results = new ArrayList<>();
    private SkyStation station;
    private SkyBleWifiConfigurator configurator;

    @Subscribe
    public void onResult(LabeledCode code) {
        results.add(code.getTypeCode());
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The station joins only with this SSID and password, and its first argument is the device
        // id the success test expects back.
        station = new SkyStation("0405002030A1", "SKY2", "BSKY", LONG_SSID, "a password longer than twenty bytes");
        station.start();
        configurator = new SkyBleWifiConfigurator();
        configurator.credentialsSource = new AccountState();
        configurator.discoveryListener = new DevicePatchFactory();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        configurator.closeBluetoothGatt();
        station.stop();
    }

    private int provision(String ssid, String password) {
        configurator.credentialsSource.setSsid(ssid);
        // The password is passed through setUserId.
        configurator.credentialsSource.setUserId(password);
        configurator.connect();
        // Idling the main looper runs the Bluetooth callbacks queued by connect before the
        // configuration starts. The second idle lets the writes, the status polling and the result
        // posting finish.
        shadowOf(Looper.getMainLooper()).idle();
        configurator.startConfig();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one result per run is expected, which is why callers clear results between runs.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void longCredentialsArriveWholeAndTheStationJoins() {
        assertEquals(SkyBleProtocol.RESULT_SUCCESS, provision(LONG_SSID, "a password longer than twenty bytes"));
        assertTrue(station.isJoined());
        // After a successful run, the station's id is expected to reach the DevicePatchFactory.
        assertEquals("0405002030A1", configurator.discoveryListener.getDevice().getDeviceId());
    }

    @Test
    public void wrongPasswordAndUnknownNetworkAreToldApart() {
        assertEquals(SkyBleProtocol.STATUS_FAILED, provision(LONG_SSID, "wrong"));
        // Cleared so that provision's one-result check holds for the second run.
        results.clear();
        // An unknown SSID with the right password gives STATUS_ERROR, unlike the wrong password
        // above, which gives STATUS_FAILED.
        assertEquals(SkyBleProtocol.STATUS_ERROR, provision("Neighbours", "a password longer than twenty bytes"));
        assertFalse(station.isJoined());
    }
}
