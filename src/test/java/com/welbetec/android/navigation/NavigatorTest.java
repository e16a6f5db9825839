/*
 * Checks that Navigator's plain main-tab navigation, started from a bare Robolectric activity,
 * launches MainTabActivity_ with page-style task flags.
 */
package com.welbetec.android.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welbetec.android.activities.MainTabActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void pageIntentCarriesThePageFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.from(activity).toMainTabPlain();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity_.class.getName(), started.getComponent().getClassName());
        // assertEquals compares the whole flag word, so any extra flag Navigator sets fails this
        // test, and so does a missing one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
