/*
 * Supplies EventBus with a prebuilt table of subscriber methods, so the library can look up which
 * methods a class has for each event type instead of scanning the class by reflection. A static
 * block fills one map from subscriber class to its method list, and getSubscriberInfo only reads
 * it. Each entry must match a real method name and parameter type in the listed class, along with
 * the thread mode, priority and sticky settings it should be delivered with.
 */
package com.welbetec.android.eventbus;

import com.welbetec.android.activities.BaseTabActivity;
import com.welbetec.android.activities.common.DeviceDetailActivity;
import com.welbetec.android.activities.deviceSetup.DeviceSetupFragment;
import com.welbetec.android.activities.deviceSetup.storm.DeviceSetupStepFragment;
import com.welbetec.android.activities.maintabs.DiscoverFragment;
import com.welbetec.android.activities.maintabs.FavoriteFragment;
import com.welbetec.android.activities.maintabs.SettingsFragment;
import com.welbetec.android.response.AppForegroundEvent;
import com.welbetec.android.response.CodeParam;
import com.welbetec.android.response.CommentsResult;
import com.welbetec.android.response.DeviceListHolder;
import com.welbetec.android.response.DeviceListResult;
import com.welbetec.android.response.FavoriteListGuidePageEvent;
import com.welbetec.android.response.FavoriteOrderChangedEvent;
import com.welbetec.android.response.LabeledCode;
import com.welbetec.android.response.LoginSuccessEvent;
import com.welbetec.android.response.MainTabActivityFinishEvent;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.android.response.StormBindWrapper;
import com.welbetec.android.response.TextFlagParam;
import com.welbetec.android.response.TextParam;
import com.welbetec.android.response.UserDeviceListResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus subscriber index: maps each subscriber class to its subscriber methods. */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact class; lookups for a subclass do not match its parent's entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBERS;

    static {
        SUBSCRIBERS = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also check superclasses. Short entries default to
        // POSTING, priority 0 and not sticky; the five-argument ones set priority and sticky, so
        // RefreshDeviceListEvent is delivered on the main thread and its last sticky value arrives
        // on registration.
        putSubscriberInfo(new SimpleSubscriberInfo(FavoriteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshDeviceListEvent.class, ThreadMode.MAIN, 1, true),
            new SubscriberMethodInfo("onEvent", CodeParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TextParam.class),
            new SubscriberMethodInfo("onEvent", TextFlagParam.class),
            new SubscriberMethodInfo("onEvent", AppForegroundEvent.class, ThreadMode.POSTING, 1, true),
            new SubscriberMethodInfo("onEvent", FavoriteOrderChangedEvent.class),
            new SubscriberMethodInfo("onEvent", UserDeviceListResult.class, ThreadMode.POSTING, 2, true),
            new SubscriberMethodInfo("onEvent", DeviceListHolder.class),
            new SubscriberMethodInfo("onEvent", CommentsResult.class),
        }));

        // All three handlers run on the main thread with default priority, so they can touch views
        // directly.
        putSubscriberInfo(new SimpleSubscriberInfo(DiscoverFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TextFlagParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CodeParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DeviceListResult.class, ThreadMode.MAIN),
        }));

        // The method name here is onEventMainThread, not onEvent, and must stay in step with the
        // fragment.
        putSubscriberInfo(new SimpleSubscriberInfo(DeviceSetupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", LabeledCode.class, ThreadMode.MAIN),
        }));

        // The sticky guide-page event at priority 2 reaches this activity ahead of lower-priority
        // subscribers of the same event.
        putSubscriberInfo(new SimpleSubscriberInfo(BaseTabActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FavoriteListGuidePageEvent.class, ThreadMode.MAIN, 2, true),
            new SubscriberMethodInfo("onEvent", MainTabActivityFinishEvent.class, ThreadMode.MAIN),
        }));

        // UserDeviceListResult is priority 1 here and 2 in FavoriteFragment, so when both are
        // registered FavoriteFragment receives it first.
        putSubscriberInfo(new SimpleSubscriberInfo(SettingsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TextParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserDeviceListResult.class, ThreadMode.POSTING, 1, true),
        }));

        // The sticky foreground event reaches this activity on the main thread, ahead of
        // FavoriteFragment's priority 1 handler.
        putSubscriberInfo(new SimpleSubscriberInfo(DeviceDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AppForegroundEvent.class, ThreadMode.MAIN, 2, true),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(DeviceSetupStepFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", StormBindWrapper.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the first, so each class appears once.
     */
    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        SUBSCRIBERS.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    /**
     * An unlisted class yields null, and EventBus then falls back to reflection for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBERS.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
