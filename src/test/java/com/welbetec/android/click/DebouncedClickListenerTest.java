/*
 * Checks that DebouncedClickListener passes the first of two clicks in quick succession to
 * onDebouncedClick and drops the second. The count lives in a one-element array because the
 * anonymous listener can only capture an effectively final local.
 */
package com.welbetec.android.click;

import static org.junit.Assert.assertEquals;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void dropsASecondClickWithinTheWindow() {
        int[] handled = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                handled[0]++;
            }
        });
        button.performClick();
        button.performClick();
        assertEquals(1, handled[0]);
    }
}
