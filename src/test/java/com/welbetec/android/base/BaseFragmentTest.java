/*
 * Checks that BaseFragment keeps setUserVisibleHint in visibleToUser and calls lazyLoad when the
 * page becomes visible. Page counts lazyLoad calls: the hints true, false, true give two loads, so
 * hiding a page does not load it.
 */
package com.welbetec.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    static class Page extends BaseFragment {
        int loads;

        @Override
        protected void lazyLoad() {
            loads++;
        }
    }

    @Test
    public void loadsEachTimeThePageBecomesVisibleOnly() {
        Page page = new Page();
        page.setUserVisibleHint(true);
        assertTrue(page.visibleToUser);
        page.setUserVisibleHint(false);
        assertFalse(page.visibleToUser);
        page.setUserVisibleHint(true);
        assertEquals(2, page.loads);
    }
}
