package com.welbetec.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.UserSessionCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /** A rotation stops and restarts the only screen: the app stays in the foreground until the screen is left. */
    @Test
    public void rotationKeepsTheAppInTheForegroundAndLeavingMarksTheBackground() {
        UserSessionCache.enabled = false;
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        screen.recreate();
        assertFalse(UserSessionCache.enabled);
        screen.pause().stop();
        assertTrue(UserSessionCache.enabled);
    }
}
