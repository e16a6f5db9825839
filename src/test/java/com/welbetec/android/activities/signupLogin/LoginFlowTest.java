/*
 * Drives the sign-in screens in Robolectric against StubServer, which startServer launches once
 * before any test in the class. Each test builds an activity with setup, fills its EditText fields
 * and clicks a button. It then either idles the main looper once or polls with waitFor until the
 * outcome is posted back: the activity finishing, an error dialog or a toast. errorDialog and
 * waitFor are package-private statics that the tests use to read the latest non-progress
 * AlertDialog after the looper has run. The e-mail login test also hands the login result back to
 * the select screen itself, through receiveResult.
 */
package com.welbetec.android.activities.signupLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.welbetec.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Login select, e-mail login and sign-up screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    /** The latest dialog unless it is a progress dialog (which is an AlertDialog too). */
    static AlertDialog errorDialog() {
        // ProgressDialog extends AlertDialog, so without this check a spinner shown while a
        // request runs would end waitFor(() -> errorDialog() != null) before any error appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1000 times with a 10 ms sleep each, giving a condition about ten seconds
        // plus the looper work before the loop gives up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle and check after the loop: a condition that turned true during the last
        // sleep still passes, and after 1000 misses the assert fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Builds a LoginActivity_ from the given intent through setup (create, start, resume), types
     * the credentials and clicks login; it returns at once, so callers wait for the outcome
     * themselves.
     */
    private static LoginActivity_ typeLogin(Intent intent, String user, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.email_edt)).setText(user);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void emailLoginLeadsToMainTabs() throws Exception {
        SignupLoginSelectActivity_ select = Robolectric.buildActivity(SignupLoginSelectActivity_.class).setup().get();
        select.findViewById(R.id.login_btn).performClick();
        // The intent the select screen started for a result is reused twice below: to build the
        // login screen and to hand the result back through receiveResult.
        Intent loginIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity_.class.getName(), loginIntent.getComponent().getClassName());
        // A new task would cancel the result at once and clear this screen away.
        assertEquals(0, loginIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        LoginActivity_ login = typeLogin(loginIntent, "demo", "demo-password");
        // Finishing with RESULT_OK marks a successful login; the sticky RefreshDeviceListEvent is
        // awaited separately rather than assumed to be posted by the time the activity finishes.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        waitFor(() -> EventBus.getDefault().getStickyEvent(RefreshDeviceListEvent.class) != null);

        // The login activity does not return its result to the select screen by itself here, so
        // RESULT_OK is fed back by hand; idling then lets the select screen start MainTabActivity_
        // and finish itself.
        shadowOf(select).receiveResult(loginIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(MainTabActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        // An empty Intent opens the login screen without the select screen; the refusal must show
        // R.string.login_failed in a dialog and leave the screen open.
        LoginActivity_ login = typeLogin(new Intent(), "demo", "wrong-password");
        waitFor(() -> errorDialog() != null);
        assertEquals(login.getString(R.string.login_failed),
                shadowOf(errorDialog()).getMessage().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signupWithShortPasswordIsRefused() {
        SignupActivity_ signup = Robolectric.buildActivity(SignupActivity_.class).setup().get();
        ((EditText) signup.findViewById(R.id.signup_popup_email_edt)).setText("short@example.org");
        EditText password = signup.findViewById(R.id.signup_popup_password_edt);
        // Five characters is too short: the test idles the looper once instead of polling, so the
        // error is expected on the password field without waiting on the server.
        password.setText("12345");
        signup.findViewById(R.id.signup_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signup.getString(R.string.signup_password_short), password.getError().toString());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void signupWithTakenEmailSaysItExists() throws Exception {
        // "demo" is the user the e-mail login test signs in as, so signing up with it must be
        // refused with the already-exist message in a dialog.
        SignupActivity_ signup = Robolectric.buildActivity(SignupActivity_.class).setup().get();
        ((EditText) signup.findViewById(R.id.signup_popup_email_edt)).setText("demo");
        ((EditText) signup.findViewById(R.id.signup_popup_password_edt)).setText("123456");
        signup.findViewById(R.id.signup_btn).performClick();
        waitFor(() -> errorDialog() != null);
        AlertDialog dialog = errorDialog();
        assertEquals(signup.getString(R.string.signup_account_already_exist), shadowOf(dialog).getMessage().toString());
        assertFalse(signup.isFinishing());
    }

    @Test
    public void facebookLoginCancelledShowsFailureAndButtonAgain() throws Exception {
        SignupLoginSelectActivity_ select = Robolectric.buildActivity(SignupLoginSelectActivity_.class).setup().get();
        View facebook = select.findViewById(R.id.login_facebook);
        // The click must end in a dialog with facebook_login_fail, and the button must still be
        // visible so the user can try again.
        facebook.performClick();
        waitFor(() -> errorDialog() != null);
        assertEquals(select.getString(R.string.facebook_login_fail),
                shadowOf(errorDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, facebook.getVisibility());
    }
    @Test
    public void resetPasswordSendsTheEmailAndCloses() throws Exception {
        ResetActivity_ reset = Robolectric.buildActivity(ResetActivity_.class).setup().get();
        ((EditText) reset.findViewById(R.id.reset_pwd_popup_edt)).setText("demo@example.org");
        // Success shows in two places: the screen finishes and the latest toast carries
        // reset_password_successful.
        reset.findViewById(R.id.reset_pwd_popup_submit).performClick();
        waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.reset_password_successful), ShadowToast.getTextOfLatestToast());
    }
}
