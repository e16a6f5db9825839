/*
 * Tests DiskCache expiry and its size limit, and that BsCacheManager writes session values through
 * to a DiskCache named "BsCacheManager". The third argument of put is the entry's lifetime in
 * seconds.
 */
package com.welbetec.android.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    @Test
    public void entryExpiresAfterItsSecondsAndSizeLimitDropsOldest() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DiskCache cache = DiskCache.open(context, "expiry", 1024 * 1024);
        cache.put("forecast", "{\"results\":[]}", 1);
        assertEquals("{\"results\":[]}", cache.getString("forecast"));
        // Sleeping 1.1 s outlasts the one-second lifetime, so get returns null.
        Thread.sleep(1100);
        assertNull(cache.get("forecast"));

        DiskCache small = DiskCache.open(context, "small", 300);
        // Entries of 150 and 200 characters together exceed the 300 limit; the first file's date
        // is set back to 1000 ms after the epoch, so it is the older one and is dropped when "new"
        // is written.
        small.put("old", new String(new char[150]).replace('\0', 'a'), 0);
        new java.io.File(context.getCacheDir(), "small").listFiles()[0].setLastModified(1000L);
        small.put("new", new String(new char[200]).replace('\0', 'b'), 0);
        assertNull(small.get("old"));
        assertEquals(200, small.getString("new").length());
    }

    @Test
    public void sessionValuesSurviveWhenMemoryIsLost() {
        Application context = RuntimeEnvironment.getApplication();
        BsCacheManager manager = BsCacheManager.getInstance(context, BsCacheManager.Strategy.MEMORY_FIRST);
        manager.put("user_name", "demo");
        // A key stored with null makes get return the given default, "fallback".
        manager.put("nick_name", null);
        // Opening the same named cache directly shows that the value reached disk, not only
        // memory.
        DiskCache disk = DiskCache.open(context, "BsCacheManager", 1024 * 1024);
        assertEquals("demo", disk.getString("user_name"));
        assertEquals("fallback", manager.get("nick_name", "fallback"));
    }
}
