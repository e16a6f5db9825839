/*
 * Robolectric tests of the units, notification, legend, device, profile and logout pages against a
 * stub server. Before each test, a new user is signed up under a unique e-mail and the user
 * profile is refreshed. Tests that need a device add one with newDevice. Each test drives a page
 * through clicks or editor actions, then polls with waitFor until UserSessionCache, the server's
 * copy, or the screen shows the change. Along the way it checks the drawn backgrounds, error
 * dialogs and started activities.
 */
package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.activities.deviceSetup.DeviceSetupFlowTest;
import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;
import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.android.utils.PreferencesHelper;
import com.welbetec.welbetec.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Unit, notification, legend and device settings pages, each signed up as a fresh user of the
 * server stand-in so that its changes touch no other test's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private Context context;
    /**
     * The API for the signed-up user, used to add devices and read their server state
     * independently of the pages.
     */
    private SkyDeviceApiImpl deviceApi;
    /**
     * Used to read the stored profile, so that the tests can confirm what the pages saved.
     */
    private ContextUserApi userApi;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The latest dialog unless it is a progress dialog (which is an AlertDialog too). */
    static AlertDialog errorDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without this filter, a progress dialog shown while a request runs would end the error
        // wait too early.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop allows about ten seconds: up to 1000 rounds of idle, each followed by a 10 ms
        // sleep.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static int backgroundOf(View view) {
        // Backgrounds are compared by the drawable resource id they were created from, not by the
        // drawable object.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Before
    public void signUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // nanoTime makes the e-mail unique for each test, so sign-up never clashes with users left
        // on the server from earlier tests.
        String email = "tabs" + System.nanoTime() + "@example.org";
        // The password "secret1" is the one the password-change tests enter as the current
        // password.
        AccountManagerImpl.create(context, null).signUp(email, "secret1", "", "b");
        userApi = ContextUserApi.create(context, null);
        userApi.refreshUser();
        deviceApi = SkyDeviceApiImpl.create(context, null);
    }

    /**
     * The patch sets the owner to the current user, the name to "Garden", and the searchable and
     * both notification flags to the string "true". The device is then read back from the server.
     */
    private DeviceInfo newDevice(String id) throws Exception {
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(id);
        patch.setOwner(UserSessionCache.getUserName());
        patch.setDeviceName("Garden");
        patch.setSearchable("true");
        patch.setRainNotification("true");
        patch.setBatteryNotification("true");
        deviceApi.addSky2(patch);
        return deviceApi.getDevice(id);
    }

    @Test
    public void unitSwitchSendsPatchAndRedraws() throws Exception {
        UserSettingUnitsActivity_ page = Robolectric.buildActivity(UserSettingUnitsActivity_.class).setup().get();
        View celsius = page.findViewById(R.id.units_celsius);
        View fahrenheit = page.findViewById(R.id.units_fahrenheit);
        celsius.performClick();
        waitFor(UserSessionCache::isCelsius);
        // The cache alone is not enough: the profile fetched from the server must also report
        // isC_or_f as true.
        assertTrue(userApi.fetchProfile().isC_or_f());
        assertEquals(R.drawable.units_switcher_left_on, backgroundOf(celsius));

        fahrenheit.performClick();
        waitFor(() -> !UserSessionCache.isCelsius());
        assertFalse(userApi.fetchProfile().isC_or_f());
        assertEquals(R.drawable.units_switcher_right_on, backgroundOf(fahrenheit));
    }

    @Test
    public void refusedUnitChangeShowsErrorAndKeepsCache() throws Exception {
        UserSessionCache.setBar(true);
        UserSettingUnitsActivity_ page = Robolectric.buildActivity(UserSettingUnitsActivity_.class).setup().get();
        // The token is replaced only after the page is built. The page loads normally, and the
        // units_in click is the request that is refused.
        PreferencesHelper.setPreference(context, "loginToken", "refused");
        page.findViewById(R.id.units_in).performClick();
        waitFor(() -> errorDialog() != null);
        assertEquals(page.getString(R.string.settings_save_failed),
                shadowOf(errorDialog()).getMessage().toString());
        // isBar stays true, so a failed save leaves the cached unit unchanged.
        assertTrue(UserSessionCache.isBar());
    }

    @Test
    public void savedDistanceUnitIsDrawnAgain() throws Exception {
        // Miles is set in the cache before the page is built, so the page should draw that side
        // selected. The wait covers a background that is set after creation.
        UserSessionCache.setKm(false);
        UserSettingUnitsActivity_ page = Robolectric.buildActivity(UserSettingUnitsActivity_.class).setup().get();
        View miles = page.findViewById(R.id.units_mi);
        waitFor(() -> miles.getBackground() != null);
        assertEquals(R.drawable.units_switcher_right_on, backgroundOf(miles));
    }

    @Test
    public void notificationSwitchDrawsTheTappedSide() throws Exception {
        UserSettingNotificationActivity_ page = Robolectric.buildActivity(UserSettingNotificationActivity_.class).setup().get();
        View on = page.findViewById(R.id.notification_on);
        View off = page.findViewById(R.id.notification_off);
        off.performClick();
        waitFor(() -> !UserSessionCache.isNotificationOn());
        // Off is drawn with the right-hand "on" drawable and on with the left-hand one, the same
        // drawables the units page uses.
        assertEquals(R.drawable.units_switcher_right_on, backgroundOf(off));
        on.performClick();
        waitFor(UserSessionCache::isNotificationOn);
        assertEquals(R.drawable.units_switcher_left_on, backgroundOf(on));
    }

    @Test
    public void legendFillsEveryCellInTheUsersUnits() {
        // The legend reads both units from the cache when it is built, so they are set first.
        UserSessionCache.setCelsius(true);
        UserSessionCache.setBar(true);
        UserSettingLegendActivity_ page = Robolectric.buildActivity(UserSettingLegendActivity_.class).setup().get();
        assertEquals(page.getString(R.string.settings_Legend_wind_ex), text(page, R.id.wind_text_ex));
        assertEquals("C", text(page, R.id.temperature_unit_text_one));
        assertEquals("43\u00B0", text(page, R.id.temperature_unit_text_ten));
        assertEquals("C", text(page, R.id.humidity_unit_text_one));
        assertEquals("mbar", text(page, R.id.pressure_unit_text_one));
        assertEquals("1030", text(page, R.id.pressure_unit_text_four));
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private UserSettingDeviceActivity_ openDevice(DeviceInfo device) {
        // The device is passed as a Serializable extra under DeviceInfo.KEY, the key that the
        // settings list also uses when it opens this page.
        Intent intent = new Intent(context, UserSettingDeviceActivity_.class).putExtra(DeviceInfo.KEY, device);
        return Robolectric.buildActivity(UserSettingDeviceActivity_.class, intent).setup().get();
    }

    @Test
    public void deviceRenameSendsPatch() throws Exception {
        String id = "TABS-" + System.nanoTime();
        UserSettingDeviceActivity_ page = openDevice(newDevice(id));
        EditText name = page.findViewById(R.id.setting_current_device_name_edittext);
        name.setText("Rooftop");
        // The DONE editor action starts the rename. The test then polls the server until the
        // device is named "Rooftop". Errors while fetching count as "not yet".
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> {
            try {
                return "Rooftop".equals(deviceApi.getDevice(id).getDeviceName());
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Recalibrate asks where the phone is and saves the street, city, region and country found there. */
    @Test
    public void recalibrateSavesTheStreetOfThePhonesPosition() throws Exception {
        String id = "TABS-" + System.nanoTime();
        // The street and the formatted address checked below are those expected for this position.
        DeviceSetupFlowTest.placePhoneAt(context, -43.53, 172.64);
        UserSettingDeviceActivity_ page = openDevice(newDevice(id));
        page.findViewById(R.id.setting_current_location_name_recalibrate_textview).performClick();
        // The recalibration runs only after the yes button in the confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_common_yes_view).performClick();
        waitFor(() -> {
            try {
                return "Colombo Street".equals(deviceApi.getDevice(id).getStreetName());
            } catch (Exception e) {
                return false;
            }
        });
        TextView address = page.findViewById(R.id.setting_current_location_name_textview);
        // The address text joins street, city, region and country with ", ".
        waitFor(() -> address.getText().toString().equals("Colombo Street, Christchurch, Canterbury, NZ"));
    }

    @Test
    public void deviceSwitchSendsTheStateItShows() throws Exception {
        String id = "TABS-" + System.nanoTime();
        UserSettingDeviceActivity_ page = openDevice(newDevice(id));
        SwitchButton searchable = page.findViewById(R.id.user_setting_device_public_button);
        // The switch starts checked because newDevice set searchable to "true". The click flips it
        // at once, and the server reports the change later.
        assertTrue(searchable.isChecked());
        searchable.performClick();
        assertFalse(searchable.isChecked());
        waitFor(() -> {
            try {
                return !deviceApi.getDevice(id).isSearchable();
            } catch (Exception e) {
                return false;
            }
        });
    }
    @Test
    public void nicknameChangeIsSaved() throws Exception {
        UserProfileModifyNicknameActivity_ page = Robolectric.buildActivity(UserProfileModifyNicknameActivity_.class).setup().get();
        ((EditText) page.findViewById(R.id.profile_newnickname_edittext)).setText("Skywatcher");
        page.findViewById(R.id.profile_change_nickname_button).performClick();
        waitFor(page::isFinishing);
        // The cached nickname is cleared before the refresh, so the assertion sees the value
        // reloaded from the server and not one the page wrote into the cache.
        UserSessionCache.setNickName("");
        userApi.refreshUser();
        assertEquals("Skywatcher", UserSessionCache.getNickName());
    }

    @Test
    public void passwordChangeLetsTheNewPasswordLogIn() throws Exception {
        UserProfileModifyPasswordActivity_ page = Robolectric.buildActivity(UserProfileModifyPasswordActivity_.class).setup().get();
        ((EditText) page.findViewById(R.id.profile_currentpassword_edittext)).setText("secret1");
        ((EditText) page.findViewById(R.id.profile_newpassword_edittext)).setText("secret22");
        ((EditText) page.findViewById(R.id.profile_confirmpassword_edittext)).setText("secret22");
        page.findViewById(R.id.profile_change_password_button).performClick();
        waitFor(page::isFinishing);
        // A true result from logging in with the new password shows the server accepted the
        // change. The wait then needs the sticky RefreshDeviceListEvent that follows this login.
        assertTrue(AccountManagerImpl.create(context, null).loginWithEmail(UserSessionCache.getUserName(), "secret22", ""));
        waitFor(() -> EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class) != null);
    }

    @Test
    public void wrongCurrentPasswordIsReportedOnScreen() throws Exception {
        UserProfileModifyPasswordActivity_ page = Robolectric.buildActivity(UserProfileModifyPasswordActivity_.class).setup().get();
        ((EditText) page.findViewById(R.id.profile_currentpassword_edittext)).setText("not-mine");
        ((EditText) page.findViewById(R.id.profile_newpassword_edittext)).setText("secret22");
        ((EditText) page.findViewById(R.id.profile_confirmpassword_edittext)).setText("secret22");
        page.findViewById(R.id.profile_change_password_button).performClick();
        waitFor(() -> errorDialog() != null);
        assertEquals(page.getString(R.string.settings_profile_change_password_current_not_correct),
                shadowOf(errorDialog()).getMessage().toString());
        // After the refused change, the page stays open rather than finishing.
        assertFalse(page.isFinishing());
    }

    @Test
    public void logoutForgetsTheTokenAndOpensLoginSelect() throws Exception {
        String owned = newDevice("TABS-" + System.nanoTime()).getDeviceID();
        // Adding a device first puts its id into the owner array, so the later assertion can show
        // that the logout cleared it.
        assertTrue(java.util.Arrays.asList(UserSessionCache.getOwnerArray()).contains(owned));
        UserProfileActivity_ page = Robolectric.buildActivity(UserProfileActivity_.class).setup().get();
        page.findViewById(R.id.profile_logout_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_common_yes_view).performClick();
        // peekNextStartedActivity does not consume the intent, so the final check can still read
        // it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertNull(PreferencesHelper.getPreference(context, "loginToken"));
        // The signed-out user's devices no longer count as owned.
        assertFalse(java.util.Arrays.asList(UserSessionCache.getOwnerArray()).contains(owned));
        assertEquals(SignupLoginSelectActivity_.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
