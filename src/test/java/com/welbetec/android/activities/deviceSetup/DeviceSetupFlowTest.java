/*
 * Robolectric tests that walk DeviceSetupActivity_ through its flows to the StubServer. Sky
 * stations are covered over BLE and over Wi-Fi broadcast with UDP discovery, along with a Wi-Fi
 * reset started from device settings, binding an indoor unit and binding a storm sensor, plus the
 * storm mounting guide. setUp starts the server, logs in as demo, and fakes a connected Wi-Fi
 * network and a phone location. SkyStation and StormSensor objects run on this machine and talk to
 * the app over loopback. tearDown stops them and destroys the activity. Most tests wait for a
 * given setup fragment and then read the server's record directly through serverDevice.
 */
package com.welbetec.android.activities.deviceSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.account.AccountSession;
import com.welbetec.android.account.DevicePatchSingleton;
import com.welbetec.android.activities.deviceSetup.storm.StormMountingDoneFragment;
import com.welbetec.android.activities.deviceSetup.storm.StormSetupDoneFragment;
import com.welbetec.android.activities.settings.UserSettingDeviceActivity_;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceDiscovered;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.android.utils.LocationHelper;
import com.welbetec.android.utils.PreferencesHelper;
import com.welbetec.welbetec.R;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubdevices.SkyStation;
import stubdevices.StormSensor;
import stubserver.StubServer;

/**
 * The three device-setup flows, from the setup screen to the server stand-in, with the device
 * stand-ins on this machine and the phone on the Wi-Fi network HomeNet at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupFlowTest {

    /**
     * The network that setUp puts the phone on, and that each SkyStation is created with.
     */
    private static final String SSID = "HomeNet";
    /**
     * The password each SkyStation is created with; a test entering anything else takes the
     * wrong-password path.
     */
    private static final String PASSWORD = "garden-2024";
    private Context context;
    /**
     * Kept so tearDown can take the activity through its lifecycle to destroy. It is set by open()
     * and by the Wi-Fi reset test.
     */
    private ActivityController<DeviceSetupActivity_> controller;
    /**
     * Null unless a test starts a station, so tearDown stops only what was started.
     */
    private SkyStation station;
    private StormSensor storm;

    @Before
    public void setUp() throws Exception {
        // Started before each test, and then the demo login follows.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        AccountManagerImpl.create(context, null).loginWithEmail("demo", "demo-password", "");
        // Waits until a sticky RefreshDeviceListEvent is on the default EventBus, the sign used
        // here that the device list was refreshed after the login.
        waitFor(() -> EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class) != null);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The connection info reports the HomeNet SSID and the loopback address, so the setup
        // screens find the phone on that network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // The DHCP address in DhcpInfo's integer form. A netmask of -1 has all 32 bits set.
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = -1;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // An active, connected Wi-Fi network, for the app's connectivity checks.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        placePhoneAt(context, -41.29, 174.78);
    }

    /** The phone's network location is here, and the app's location tracker starts anew with it. */
    public static void placePhoneAt(Context context, double latitude, double longitude) {
        // Enables the network provider and delivers one simulated fix at the given coordinates.
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).simulateLocation(here);
        // Clears the static tracker so that init starts from no tracker and then tracks the
        // location just simulated.
        ReflectionHelpers.setStaticField(LocationHelper.class, "locationTracker", null);
        LocationHelper.init(context);
        LocationHelper.startTracking();
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy, in lifecycle order. The stations are then stopped so the next
        // test starts its own without these still running.
        if (controller != null) controller.pause().stop().destroy();
        if (station != null) station.stop();
        if (storm != null) storm.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; background tasks post back to it. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds. Each advances the main looper's clock by 100 ms, running delayed
        // tasks such as timeouts, and sleeps 20 ms of real time for background threads. That is 60
        // s of looper time, and at least 12 s of real time, before timing out. Unlike
        // DeviceDetailActivityTest.waitFor, it moves the clock and ends with no extra idle.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private DeviceSetupActivity_ open() throws InterruptedException {
        controller = Robolectric.buildActivity(DeviceSetupActivity_.class).setup();
        // Runs what onCreate and onResume posted, such as the first fragment transaction, before
        // the activity is handed out.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment step(DeviceSetupActivity_ activity) {
        // The fragment in the container is the current setup step, which the tests check by type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void click(DeviceSetupActivity_ activity, int id) {
        // Idles before the click so pending fragment transactions have attached the target view,
        // and after it so the click's posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's Next button, then frames drawn so that the pager scrolls to the page it was set to. */
    private static void nextPage(DeviceSetupActivity_ activity) {
        click(activity, R.id.storm_setup_button_right);
        // Twenty frames of 20 ms each advance the looper 400 ms in total. Drawing the decor view
        // between them gives the pager's scroll a chance to advance.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Sky station, guide, Wi-Fi password entered with Done. */
    private DeviceSetupActivity_ enterWifiPassword(String password) throws InterruptedException {
        DeviceSetupActivity_ activity = open();
        // Chooses the Sky station, passes the guide screen, and then submits the password with the
        // keyboard's Done action instead of a button.
        click(activity, R.id.select_device_button_setup_sky);
        click(activity, R.id.ready_btn);
        EditText passwordEdit = activity.findViewById(R.id.wifi_fr_password_edt);
        passwordEdit.setText(password);
        passwordEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return activity;
    }

    private JSONObject serverDevice(String id) throws Exception {
        // A direct GET that bypasses the app's API client, so the assertions read what the server
        // stored. It uses the login token saved in preferences. HttpURLConnection's getInputStream
        // throws for an error status, which fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL(StubServer.ORIGIN + "/api/skydevice/" + id + "/show_me_new/").openConnection();
        http.setRequestProperty("Authorization", "Token " + PreferencesHelper.getPreference(context, "loginToken"));
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void loadOwnedStations() throws Exception {
        // The indoor and storm tests call this before opening setup. It puts the demo user's owned
        // stations into the session cache.
        UserSessionCache.setOwnerList(SkyDeviceApiImpl.create(context, null).getUserDevices(true));
    }

    @Test
    public void bleProvisioningReachesNamingAndPostsTheNewStation() throws Exception {
        // Bluetooth is switched on for this test; the UDP test below switches it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        station = new SkyStation("0405002030A1", "SKY2", "BSKY", SSID, PASSWORD);
        station.start();
        DeviceSetupActivity_ activity = enterWifiPassword(PASSWORD);
        waitFor(() -> step(activity) instanceof DeviceNameFragment2);
        // Relies on the account session's isEnabled flag staying false in the BLE path.
        assertFalse("found over BLE, not by UDP", AccountSession.getInstance(activity).isEnabled());
        assertTrue(station.isJoined());
        ((EditText) activity.findViewById(R.id.edittext_device_name)).setText("Backyard");
        click(activity, R.id.devicename_save_btn);
        waitFor(() -> step(activity) instanceof CongratulationsFragment);
        // The server must hold the name typed on the naming step.
        assertEquals("Backyard", serverDevice("0405002030A1").getString("DeviceName"));
        // The station is expected to leave setup mode once the flow has finished.
        waitFor(() -> !station.isInSetupMode());
    }

    /** Device settings' Wi-Fi reset of a seeded station: the station takes the new network over BLE. */
    @Test
    public void wifiResetOfASeededStationJoinsTheNetworkOverBle() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        station = new SkyStation("SKY2-DEMO-01", "SKY2", "BSKY", SSID, PASSWORD);
        station.start();
        // A station already on the server is fetched and handed to the settings screen, whose
        // reset button starts the setup activity.
        DeviceInfo seeded = SkyDeviceApiImpl.create(context, null).getDevice("SKY2-DEMO-01");
        UserSettingDeviceActivity_ settings = Robolectric.buildActivity(UserSettingDeviceActivity_.class,
                new Intent(context, UserSettingDeviceActivity_.class).putExtra(DeviceInfo.KEY, seeded)).setup().get();
        settings.findViewById(R.id.routerConnectionRestButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The setup activity is built from the intent the settings screen started, and kept in
        // controller so tearDown destroys it.
        controller = Robolectric.buildActivity(DeviceSetupActivity_.class, shadowOf(settings).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceSetupActivity_ activity = controller.get();
        // A reset starts at the hard-reset step. The yes button then leads to the Wi-Fi password
        // entry.
        assertTrue(step(activity) instanceof HardResetFragment);
        click(activity, R.id.yes_btn);
        EditText passwordEdit = activity.findViewById(R.id.wifi_fr_password_edt);
        passwordEdit.setText(PASSWORD);
        passwordEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Success here is only that the station joined the network.
        waitFor(station::isJoined);
    }

    @Test
    public void wrongPasswordOverBleAsksToChangeIt() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        station = new SkyStation("0405002030A3", "SKY2", "BSKY", SSID, PASSWORD);
        station.start();
        DeviceSetupActivity_ activity = enterWifiPassword("not-the-password");
        // Waits for an alert dialog that has the change-Wi-Fi title view, since an earlier dialog
        // may be the latest one at first.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_change_wifi_title) != null);
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_change_wifi_title);
        // The expected title is the resource string with "{0}" replaced by the SSID, HomeNet.
        assertEquals(activity.getString(R.string.dialog_change_wifi_password_text).replace("{0}", SSID), title.getText().toString());
    }

    @Test
    public void wifiBroadcastAndUdpDiscoveryFindTheStation() throws Exception {
        // With Bluetooth off, the flow must find the station through Wi-Fi broadcast and UDP. The
        // station is also created with a null third argument.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        station = new SkyStation("0405002030B2", "SKY2", null, SSID, PASSWORD);
        station.start();
        DeviceSetupActivity_ activity = enterWifiPassword(PASSWORD);
        waitFor(() -> step(activity) instanceof DeviceNameFragment2);
        DeviceDiscovered found = DevicePatchSingleton.getInstance(activity).getDevice();
        // The station runs on this machine, so the discovered address is the loopback one.
        assertEquals("127.0.0.1", found.getIp());
        assertEquals("0405002030B2", found.getDeviceId());
    }

    @Test
    public void indoorUnitBindsToAnOwnedStation() throws Exception {
        loadOwnedStations();
        DeviceSetupActivity_ activity = open();
        // Sets the discovered device directly and shows the station picker, skipping discovery.
        DevicePatchSingleton.getInstance(activity).setLastDiscovered(new DeviceDiscovered("127.0.0.1", "POINT-0007", "indoor"));
        activity.replaceFragment(new SkyDeviceSelectFragment());
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup stations = activity.findViewById(R.id.ds_indoor_select_skydevice_radiogroup);
        // The tag of the radio button that is checked by default holds the id of the chosen
        // station, which is then read back from the server.
        String chosen = (String) stations.findViewById(stations.getCheckedRadioButtonId()).getTag();
        click(activity, R.id.ds_next_button);
        waitFor(() -> step(activity) instanceof CongratulationsFragment2);
        assertEquals("POINT-0007", serverDevice(chosen).getString("BoundedPoint"));
        String shown = ((TextView) ((ViewGroup) step(activity).getView()).getChildAt(0)).getText().toString();
        // The first text of the congratulations step must mention the indoor unit and contain no
        // "<", so no raw markup is left in what is shown.
        assertTrue(shown, shown.contains("indoor unit") && !shown.contains("<"));
    }

    @Test
    public void stormSensorProbeFindsTheSensorAndBindsIt() throws Exception {
        loadOwnedStations();
        storm = new StormSensor("STORM-0042", "STORM-0042-B");
        storm.start();
        DeviceSetupActivity_ activity = open();
        click(activity, R.id.select_device_button_setup_storm);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // The rebind dialog lists owned stations by tag. SKY2-DEMO-03 is picked, and the save view
        // confirms it.
        View free = ((RadioGroup) choose.findViewById(R.id.dialog_select_rebind_sky_radiogroup)).findViewWithTag("SKY2-DEMO-03");
        free.performClick();
        choose.findViewById(R.id.dialog_common_save_view).performClick();
        // Five Next pages take the flow through the guide, and the probe is then expected to find
        // the running sensor.
        for (int page = 0; page < 5; page++) nextPage(activity);
        waitFor(() -> step(activity) instanceof StormSetupDoneFragment);
        assertEquals("STORM-0042", serverDevice("SKY2-DEMO-03").getString("BoundedStorm"));
    }

    @Test
    public void stormMountingGuideEndsOnItsDoneScreen() throws Exception {
        DeviceSetupActivity_ activity = open();
        // Starts directly at the storm setup done step, so only the mounting guide is walked.
        activity.replaceFragment(new StormSetupDoneFragment());
        click(activity, R.id.storm_setup_mounting_your_storm);
        // Six Next pages lead to the mounting done step, whose done button finishes the activity.
        for (int page = 0; page < 6; page++) nextPage(activity);
        assertTrue(step(activity) instanceof StormMountingDoneFragment);
        click(activity, R.id.storm_setup_done);
        assertTrue(activity.isFinishing());
    }
}
