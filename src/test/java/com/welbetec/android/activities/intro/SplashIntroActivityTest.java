/*
 * Robolectric tests that build the splash activity and check which screen it starts next, against
 * a stub server started once for the class. Every test begins with the location permission group
 * granted and the "agree_privacy" preference set to true. Each launch runs the main looper for 600
 * ms after setup, and then reads the next started intent. The cases differ in whether
 * "isFirstRun635" is set to false and whether an e-mail login happened before launch.
 */
package com.welbetec.android.activities.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.activities.MainTabActivity_;
import com.welbetec.android.activities.signupLogin.SignupLoginSelectActivity_;
import com.welbetec.android.utils.PreferencesHelper;
import com.welbetec.welbetec.R;
import com.yanzhenjie.permission.Permission;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The launcher routes by login state once the intro, the privacy consent and the location
 * permission are behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashIntroActivityTest {
    private Application app;

    /**
     * Runs once for the class; the e-mail login in withTokenGoesToMainTabs goes to this server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These two settings are made before every test, so the intro and the login state are the
        // only things that decide the route.
        shadowOf(app).grantPermissions(Permission.Group.LOCATION);
        PreferencesHelper.setBooleanPreference(app, "agree_privacy", true);
    }

    private SplashIntroActivity_ launch() {
        SplashIntroActivity_ splash = Robolectric.buildActivity(SplashIntroActivity_.class).setup().get();
        // Advancing the main looper clock by 600 ms lets tasks posted with a delay of up to 600 ms
        // run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return splash;
    }

    private static String started(SplashIntroActivity_ splash) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only a later
        // start. A test that starts nothing gets null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutTokenGoesToLoginSelect() {
        PreferencesHelper.setBooleanPreference(app, "isFirstRun635", false);
        assertEquals(SignupLoginSelectActivity_.class.getName(), started(launch()));
    }

    @Test
    public void withTokenGoesToMainTabs() throws Exception {
        PreferencesHelper.setBooleanPreference(app, "isFirstRun635", false);
        // The login runs before launch, so the splash activity starts with the seeded user logged
        // in.
        AccountManagerImpl.create(app, null).loginWithEmail("demo", "demo-password", "");
        assertEquals(MainTabActivity_.class.getName(), started(launch()));
    }

    @Test
    public void firstRunWaitsForSkip() {
        // "isFirstRun635" is not set in this test, so the intro stays up and nothing has started
        // after the first 600 ms.
        SplashIntroActivity_ splash = launch();
        assertNull(started(splash));
        splash.findViewById(R.id.app_intro_button_skip).performClick();
        // After the skip click, another 600 ms of looper time lets the routing run. With no login,
        // the route leads to login select.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(SignupLoginSelectActivity_.class.getName(), started(splash));
    }
}
