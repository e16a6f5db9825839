package com.welbetec.android.eventbus;

import com.welbetec.android.activities.BaseActivity;
import com.welbetec.android.activities.common.CommonActivity;
import com.welbetec.android.activities.deviceSetup.DeviceSetupActivity;
import com.welbetec.android.activities.deviceSetup.storm.StormBindActivity;
import com.welbetec.android.activities.maintabs.DeviceFeedTab;
import com.welbetec.android.activities.maintabs.DeviceListTab;
import com.welbetec.android.activities.maintabs.MyDevicesTab;
import com.welbetec.android.aeris.response.BaseActivityEvent;
import com.welbetec.android.response.CodeParam;
import com.welbetec.android.response.CommentsResult;
import com.welbetec.android.aeris.response.DeviceFeedEvent;
import com.welbetec.android.response.DeviceListHolder;
import com.welbetec.android.response.DeviceListResult;
import com.welbetec.android.response.LabeledCode;
import com.welbetec.android.aeris.response.MyDevicesEvent;
import com.welbetec.android.aeris.response.StickyMainEvent;
import com.welbetec.android.aeris.response.StickyPostedEvent;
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
     * Lookup is by exact class. The true flag passed to each SimpleSubscriberInfo lets EventBus
     * also walk superclasses.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBERS;

    static {
        SUBSCRIBERS = new HashMap<Class<?>, SubscriberInfo>();

        // Each name and event type must match a public method in that class. EventBus resolves
        // them by reflection and fails registration otherwise. Omitted arguments default to
        // POSTING, priority 0 and not sticky.
        putSubscriberInfo(new SimpleSubscriberInfo(DeviceFeedTab.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StickyMainEvent.class, ThreadMode.MAIN, 1, true),
            new SubscriberMethodInfo("onEvent", CodeParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", TextParam.class),
            new SubscriberMethodInfo("onEvent", TextFlagParam.class),
            new SubscriberMethodInfo("onEvent", StickyPostedEvent.class, ThreadMode.POSTING, 1, true),
            new SubscriberMethodInfo("onEvent", DeviceFeedEvent.class),
            new SubscriberMethodInfo("onEvent", UserDeviceListResult.class, ThreadMode.POSTING, 2, true),
            new SubscriberMethodInfo("onEvent", DeviceListHolder.class),
            new SubscriberMethodInfo("onEvent", CommentsResult.class),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(DeviceListTab.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TextFlagParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", CodeParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", DeviceListResult.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(DeviceSetupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", LabeledCode.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StickyMainEvent.class, ThreadMode.MAIN, 2, true),
            new SubscriberMethodInfo("onEvent", BaseActivityEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(MyDevicesTab.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", TextParam.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MyDevicesEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UserDeviceListResult.class, ThreadMode.POSTING, 1, true),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CommonActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StickyPostedEvent.class, ThreadMode.MAIN, 2, true),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(StormBindActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", StormBindWrapper.class, ThreadMode.MAIN),
        }));

    }

    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        // A second entry for the same class replaces the first.
        SUBSCRIBERS.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBERS.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null means no index entry. EventBus then finds that class's subscriber methods by
            // reflection.
            return null;
        }
    }
}
