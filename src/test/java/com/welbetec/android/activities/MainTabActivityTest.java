/*
 * Each test first logs in against the stub server so the tab host opens with a saved login. It
 * then builds the activity and drains the main looper so the startup work posted there has run
 * before the test acts.
 */
package com.welbetec.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.PlayServicesHost;
import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.welbetec.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The main tab host: the tab bar switches the pager, and back exits only on a second press.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesHost.class)
public class MainTabActivityTest {
    private MainTabActivity_ tabs;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void open() throws Exception {
        AccountManagerImpl.create(RuntimeEnvironment.getApplication(), null).loginWithEmail("demo", "demo-password", "");
        tabs = Robolectric.buildActivity(MainTabActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabBarSwitchesPages() {
        ViewPager pager = tabs.findViewById(R.id.id_vp);
        assertEquals(0, pager.getCurrentItem());
        // The user tab is the third page, index 2; the pager changes only after the main looper
        // runs the click's work.
        tabs.findViewById(R.id.tabtitle_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backExitsOnlyOnSecondPress() {
        // The first press leaves the activity running. A second press straight after, in the same
        // test, finishes it.
        tabs.onBackPressed();
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }
}
