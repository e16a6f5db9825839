/*
 * Tests BaseActivity's permission flow and its error dialog. requestPermission opens the
 * com.yanzhenjie.permission PermissionActivity. answerSystemRequest picks up that started
 * activity, creates it from the request intent and feeds it a granted or denied result. The
 * callback records each outcome in answers. A denial shows a settings dialog, and clicking its
 * negative button leads to onDenied.
 */
package com.welbetec.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private BaseActivity activity;
    /**
     * Each callback appends a word and a space, so the order and count of calls compare as one
     * string.
     */
    private final StringBuilder answers = new StringBuilder();
    private final BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {
        @Override
        public void onGranted() {
            answers.append("granted ");
        }

        @Override
        public void onDenied() {
            answers.append("denied ");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Runs the system's permission screen that the request opened and answers it. */
    private void answerSystemRequest(boolean grant) {
        // The request intent is taken from the application's shadow, not the activity's.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).create().get();
        if (grant) {
            // Granting in the shadow as well means the second requestPermission in the first test
            // finds CAMERA already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        screen.onRequestPermissionsResult(1, new String[] {CAMERA},
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void permissionHeldAlreadyOrGrantedWhenAskedCallsOnGranted() {
        // The first call is answered with a grant and the second finds CAMERA granted, so both end
        // in onGranted, giving "granted granted ".
        activity.requestPermission(callback, CAMERA);
        answerSystemRequest(true);
        activity.requestPermission(callback, CAMERA);
        assertEquals("granted granted ", answers.toString());
    }

    @Test
    public void deniedPermissionLeadsToTheSettingsDialogAndItsCancelToOnDenied() {
        activity.requestPermission(callback, CAMERA);
        answerSystemRequest(false);
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // Nothing is recorded while the settings dialog is open.
        assertEquals("", answers.toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so anything the click posted runs before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("denied ", answers.toString());
    }

    @Test
    public void errorDialogShowsTheCauseMessage() {
        // The dialog must show the cause's message "timeout", not the wrapper's "wrapper".
        activity.showError(new RuntimeException("wrapper", new IOException("timeout")));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("timeout", shadowOf(dialog).getMessage().toString());
    }
}
