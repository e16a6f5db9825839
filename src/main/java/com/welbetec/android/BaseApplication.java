/*
 * Application subclass that, at process start, installs MultiDex and registers an activity
 * tracker. It then initializes the event bus, social SDKs, caches, API client, analytics, icon
 * fonts, weather engine, a preload job and a widget job. The tracker counts started activities to
 * detect real foreground and background transitions, ignoring configuration changes. These
 * transitions toggle UserSessionCache.enabled and post a sticky AppForegroundEvent. The font scale
 * is pinned at 1.0, and subclasses can hook onInitComplete, which runs after all initialization.
 */
package com.welbetec.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.api.RetrofitSingleton;
import com.welbetec.android.app.AppContext;
import com.welbetec.android.response.AppForegroundEvent;
import com.welbetec.android.aeris.logging.ShareUtils;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.eventbus.EventBusIndex;
import com.welbetec.android.services.PreLoadJobLauncher;
import com.welbetec.android.ui.iconify.WelbetecIconFontDescriptor;
import com.welbetec.android.utils.PreferencesHelper;
import com.welbetec.android.weather.WeatherCache;
import com.welbetec.android.widget.BWidgetJobIntentService;
import com.facebook.FacebookSdk;
import com.hamweather.aeris.communication.AerisEngine;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class  BaseApplication extends Application {

    public BaseApplication() {
        new TaggedLogger(15, BaseApplication.class.getSimpleName());
    }

    private class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {

        /**
         * Number of activities started but not yet stopped.
         */
        private int startedCount;
        /**
         * Stays false until the first start, so the initial launch is not reported as a return to
         * the foreground.
         */
        private boolean hasStarted;
        /**
         * Whether the most recently stopped activity was being recreated for a configuration
         * change.
         */
        private boolean changingConfigs;

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Returning from the background: the count goes 0 to 1 and changingConfigs is false,
            // so the foreground is marked. On rotation, the stop sets changingConfigs, so the
            // recreated activity's start is skipped.
            if (hasStarted && startedCount == 1 && !changingConfigs) {
                markForeground();
            }
            hasStarted = true;
            // Cleared so that a later real return to the foreground is not suppressed.
            changingConfigs = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Must be read before the check below, so a rotation that briefly drops the count to 0
            // does not count as backgrounding.
            changingConfigs = activity.isChangingConfigurations();
            if (startedCount == 0 && !changingConfigs) {
                markBackground();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

    private void markBackground() {
        // UserSessionCache.enabled is true only while the app is in the background.
        UserSessionCache.enabled = true;
    }

    private void markForeground() {
        // A sticky post lets subscribers that register later still receive the latest foreground
        // event.
        EventBus.getDefault().postSticky(new AppForegroundEvent());
        UserSessionCache.enabled = false;
    }

    static {
        // Runs at class load, so every SmartRefreshLayout created afterwards uses this header and
        // footer by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // While refreshing, the header does not move the content down.
                layout.setEnableHeaderTranslationContent(false);
                return new MaterialHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new BallPulseFooter(context);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate, so classes in secondary dex files are loadable during
        // startup.
        androidx.multidex.MultiDex.install(this);
    }

    // Keeps the font scale fixed at 1.0 regardless of system settings
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any other system font scale is replaced with a configuration whose fontScale is 1, so
        // text sizes ignore the user setting.
        if (resources.getConfiguration().fontScale != 1f) {
            Configuration configuration = new Configuration();
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1f) {
            // Called only for its side effect of resetting the scale; the return value is ignored.
            this.getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void initTwitter() {
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.logger( new DefaultLogger(3));
        builder.twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"));
        builder.debug(true);
        Twitter.initialize(builder.build());
    }

    private void startLoginService() {
        // The second argument is true when a "loginToken" preference is stored.
        PreLoadJobLauncher.loadFavoritePage(
                this, PreferencesHelper.getPreference(this,
                        "loginToken") != null,
                true, true);
    }

    private void initIconify() {

        Iconify.with(new WelbetecIconFontDescriptor()).with(new FontAwesomeModule());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so the tracker sees every activity start.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        TaggedLogger.enabledMask = 0;
        AppContext.init(this);

        ShareUtils.cleanShareCache(this);
        initComponents();
    }

    public void initComponents() {
        // Built and installed as the default bus before anything calls EventBus.getDefault,
        // because greenrobot throws if the default already exists.
        EventBusBuilder bus = EventBus.builder();
        bus.addIndex(new EventBusIndex());
        bus.installDefaultEventBus();

        initTwitter();
        FacebookSdk.sdkInitialize(this);

        UserSessionCache.init(this);
        WeatherCache.init(this);
        RetrofitSingleton.init(this);
        Analytics.init(this);
        initIconify();

        AerisEngine.initWithKeys("YOUR_AERIS_CLIENT_ID", "YOUR_AERIS_CLIENT_SECRET", this);
        AerisEngine.getInstance().setDebugLogcatEnabled(false);
        startLoginService();

        // Enqueues the widget job with an empty Intent.
        BWidgetJobIntentService.enqueueWork(this, new Intent());
        // Called last, so overrides run after every component above is ready.
        onInitComplete();
    }

    public void onInitComplete() {
    }
}
