/*
 * A single Robolectric test builds the generated nickname screen and checks that its API and view
 * fields are set, and that a nickname of "ab" leads to errorMessage being shown in errorView.
 */
package com.welbetec.android.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen built on BaseActivity through its generated class gets its views and injected objects. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnBaseActivityTest {

    @Test
    public void nicknameScreenBindsViewsAndApi() {
        UserProfileModifyNicknameActivity_ screen =
                Robolectric.buildActivity(UserProfileModifyNicknameActivity_.class).setup().get();
        assertNotNull(screen.userApi);
        assertNotNull(screen.currentNicknameView);
        assertNotNull(screen.errorView);
        screen.nicknameInput.setText("ab");
        // No looper is idled after the click, so the error text must be in place when performClick
        // returns.
        screen.findViewById(com.welbetec.welbetec.R.id.profile_change_nickname_button).performClick();
        assertEquals(screen.errorMessage, screen.errorView.getText().toString());
    }
}
