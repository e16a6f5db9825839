/*
 * Runs the app's real start paths against the stub server. A first run goes through the intro,
 * privacy consent, location permission and login selection. A saved login resumes into the main
 * tabs. A push carrying a device id opens the tabs and then that device's detail. The helpers
 * launch an activity, give it a fixed size and pump the main looper with real sleeps so worker
 * threads can finish. next() reads started activities in the order they were started.
 */
package com.welbetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.common.DeviceDetailActivity_;
import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;
import com.welbetec.android.notifications.BFirebaseMessagingService;
import com.welbetec.android.utils.PreferencesHelper;
import com.welbetec.welbetec.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The program's start, from the manifest's launcher intent or a push notification, the way its host starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JobSchedulerHost.class, PlayServicesHost.class})
public class StartTest {
    // Robolectric makes a new application and a new test instance for each test, so this field
    // holds that test's app.
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the logins and device lists in every test are answered by
        // it.
        StubServer.start();
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        // A fixed 480 by 800 layout gives every view a size before the test clicks or reads it.
        // The second idle runs what layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of a real 50 ms sleep, letting worker threads progress, and 200 ms of looper
        // time, running posted and delayed messages. That is about half a second of wall time and
        // two seconds of looper time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private Intent next() {
        // Removes and returns the oldest activity intent the app started, or null when none is
        // pending.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Collects the text of every view, visible or not, one per line, so contains() checks also
        // see hidden text.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static void tap(Dialog dialog, int button) throws InterruptedException {
        // Clicks the dialog button by its id, then idles so its handlers and any activity it
        // starts have run.
        dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void firstRunShowsIntroConsentAndPermissionThenLoginSelect() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher must be the splash, so the test starts where a user would.
        assertEquals(SplashIntroActivity_.class.getName(), launcher.getComponent().getClassName());
        Activity splash = launch(launcher);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.app_intro_button_skip).getVisibility());

        // The latest dialog here is the privacy consent; confirming it must store agree_privacy as
        // true.
        tap(ShadowDialog.getLatestDialog(), R.id.common_dialog_confirm_button);
        assertTrue(PreferencesHelper.getBooleanPreference(app, "agree_privacy", false));
        // The next dialog has a single button, and its confirm must ask for permissions through
        // PermissionActivity.
        tap(ShadowDialog.getLatestDialog(), R.id.single_button_dialog_confirm_button);
        Intent ask = next();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Grants both location permissions in the shadow app, then delivers a granted result for
        // the two permissions last requested, with request code 1.
        asking.onRequestPermissionsResult(1, shadowOf(asking).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        // With consent and permission in place, skipping the intro must lead to login selection.
        splash.findViewById(R.id.app_intro_button_skip).performClick();
        idle();
        assertEquals(SignupLoginSelectActivity_.class.getName(), next().getComponent().getClassName());
    }

    private Intent launcherAfterLogin() throws Exception {
        // Marks the first run and consent as done, grants location and logs in so a token is
        // saved. The launcher intent returned then starts from that state.
        PreferencesHelper.setBooleanPreference(app, "isFirstRun635", false);
        PreferencesHelper.setBooleanPreference(app, "agree_privacy", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AccountManagerImpl.create(app, null).loginWithEmail("demo", "demo-password", "");
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void savedTokenResumesIntoMainTabsWithTheUsersDevices() throws Exception {
        launch(launcherAfterLogin());
        Intent main = next();
        assertEquals(MainTabActivity_.class.getName(), main.getComponent().getClassName());
        Activity tabs = launch(main);
        // Device names arrive from the server after the tabs open, so this waits up to 20 more
        // idle rounds for one of the user's devices to appear.
        for (int i = 0; i < 20 && !texts(tabs.getWindow().getDecorView()).contains("Ponsonby Garden"); i++) {
            idle();
        }
        assertTrue(texts(tabs.getWindow().getDecorView()).contains("Ponsonby Garden"));
        Dialog cover = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is still the latest one, so only a dialog
        // still showing fails the test.
        assertTrue("no dialog covers the tabs", cover == null || !cover.isShowing());
    }

    @Test
    public void pushWithDeviceIdReachesThatDevicesDetail() throws Exception {
        launcherAfterLogin();
        // Delivers the push straight to the messaging service. Its deviceID decides where the
        // notification's tap leads.
        Robolectric.setupService(BFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("alert", "Rain is coming").addData("deviceID", "SKY2-DEMO-02").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification. The intent saved in its content PendingIntent is
        // launched as a tap would launch it.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        launch(shadowOf(notification.contentIntent).getSavedIntent());
        // The notification's target starts the main tabs, and the tabs start the device detail, so
        // two next() calls follow in that order.
        Activity tabs = launch(next());
        assertEquals(MainTabActivity_.class, tabs.getClass());
        Intent detail = next();
        assertEquals(DeviceDetailActivity_.class.getName(), detail.getComponent().getClassName());
        Activity device = launch(detail);
        // The detail must show that device's data as the stub server returns it.
        assertTrue(texts(device.getWindow().getDecorView()).contains("Oriental Bay Balcony"));
    }
}
