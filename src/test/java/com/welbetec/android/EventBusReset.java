package com.welbetec.android;

import com.welbetec.android.core.cache.BsCacheManager;
import com.welbetec.android.core.cache.DiskCache;
import com.welbetec.android.core.cache.UserSessionCache;

import java.util.HashMap;
import java.util.HashMap;
import java.util.List;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric makes a new BsApplication_ for every test but keeps static state, and the
 * application's onCreate installs the default EventBus, which may be set only once. This clears
 * it, and the session caches, before each application is made (registered in META-INF/services),
 * once the previous test's background tasks (a login runs several, and they post events) have ended.
 */
public class EventBusReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        List<?> running = ReflectionHelpers.getStaticField(BackgroundExecutor.class, "TASKS");
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        for (int i = 0; i < 2400 && (!running.isEmpty() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                break;
            }
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // JobIntentService keeps each service's enqueuer, and with it the first test's JobScheduler.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        // FileProvider keeps the first test's folders; each test has new ones.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Each test is a fresh install: its files are new, so the session caches start empty too.
        ReflectionHelpers.setStaticField(BsCacheManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DiskCache.class, "instance", null);
        for (String field : new String[] {"celsius", "kph", "mm", "bar", "ownerArray", "followArray", "fcmToken"}) {
            ReflectionHelpers.setStaticField(UserSessionCache.class, field, null);
        }
        ReflectionHelpers.setStaticField(UserSessionCache.class, "widgetIdsMap", new HashMap<Integer, String>());
    }
}
