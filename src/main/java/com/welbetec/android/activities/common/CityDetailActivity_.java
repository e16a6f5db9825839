/*
 * Extends CityDetailActivity so that its fields are filled before and after the layout exists, and
 * so that many of its methods run on the right thread. onCreate installs this instance's
 * view-change notifier around init_ and the parent's onCreate. init_ therefore loads resource
 * strings and creates the API and analytics objects first. Any setContentView call then triggers
 * onViewChanged, which looks up each view, attaches click handlers and finally calls init().
 * Loading, like and cache methods run the parent's code on BackgroundExecutor, while display
 * methods run it on the main thread through UiThreadExecutor, two of them after a delay.
 */
package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.ObservableScrollView;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicator;
import com.welbetec.android.weather.CurrentWeather;
import com.welbetec.android.weather.DailyForecast;
import com.welbetec.android.weather.HourlyForecast;
import com.welbetec.welbetec.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CityDetailActivity_ extends CityDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier and tells them when a
     * content view is set; this activity registers itself, so it receives its own onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one object per class key: a second putBean for the same key
     * replaces the first, and an absent key yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and the parent's onCreate, so the
        // registerOnViewChangedListener call in init_ attaches to this activity's notifier. The
        // previous notifier is restored afterwards, leaving the static current notifier as it was
        // before this activity was created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate: if the parent's onCreate calls setContentView,
        // onViewChanged and init() fire inside it and rely on the strings and API objects already
        // being set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        resources_.getString(R.string.detail_forecast_tomorrow_title);
        followCityText = resources_.getString(R.string.detail_added_to_favorites);
        unfollowCityText = resources_.getString(R.string.detail_removed_from_favorites);
        followButtonText = resources_.getString(R.string.detail_favorite_this_city);
        unfollowButtonText = resources_.getString(R.string.detail_you_favorited_this_city);
        currentCityButtonText = resources_.getString(R.string.detail_this_is_current_city);
        resources_.getString(R.string.detail_current_time_updated);
        // The comment API and analytics tracker are built with this activity as context before any
        // view exists, so they are ready by the time onViewChanged calls init().
        commentApi = com.welbetec.android.api.SkyDeviceApiImpl.create(this, null);
        com.welbetec.android.api.ContextUserApi.create(this, null);
        analytics = AsyncEventTracker.create(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload forwards to the platform first so the views exist, then notifies
        // listeners. Calling setContentView again repeats the whole lookup, rebinding fields and
        // handlers and calling init() once more.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        // The cast is unchecked, but beans_ is private and filled only through putBean, whose
        // signature ties each value's type to its key class.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Resolves ids against this activity's window for onViewChanged; returns null when the id
        // is absent from the current layout.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type: a view with that id but another type throws
        // ClassCastException here, while an id missing from the layout leaves the field null.
        backButton = ((TextView) hasViews.internalFindViewById(R.id.titleBarBack));
        cityNameText = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        deviceNameText = ((TextView) hasViews.internalFindViewById(R.id.titleBarLocationName));
        RelativeLayout detailRootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.detail_root_layout));
        SmartRefreshLayout view = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        refreshLayout = view;
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.detail_deviceinfo_scrollview));
        headerLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.detail_temprature_layout));
        bottomLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.detail_bottom_half_layout));
        temperatureText = ((TextView) hasViews.internalFindViewById(R.id.detail_temprature));
        unitText = ((TextView) hasViews.internalFindViewById(R.id.detail_temperature_unit));
        updateTimeText = ((TextView) hasViews.internalFindViewById(R.id.detail_current));
        forecastList = ((RecyclerView) hasViews.internalFindViewById(R.id.detail_forecast_daily_recyclerview));
        forecastDayText = ((TextView) hasViews.internalFindViewById(R.id.common_device_forecast_today_max));
        forecastDetailText = ((TextView) hasViews.internalFindViewById(R.id.common_device_forecast_today_min));
        emptyLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.detail_tip_info_layout));
        detailTipText = ((TextView) hasViews.internalFindViewById(R.id.detail_tip_content));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.detail_follow_tip));
        followIcon = ((TextView) hasViews.internalFindViewById(R.id.detail_follow_button));
        followLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.detail_follow_status_layout));
        followLabel = ((TextView) hasViews.internalFindViewById(R.id.detail_follow_status_text));
        followIconLabel = ((TextView) hasViews.internalFindViewById(R.id.detail_follow_status_icon));
        noDeviceLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.city_detail_no_device_layout));
        deviceLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.city_detail_has_device_layout));
        devicePager = ((ViewPager) hasViews.internalFindViewById(R.id.city_detail_viewpager));
        pagerIndicator = ((CirclePagerIndicator) hasViews.internalFindViewById(R.id.city_detail_viewpager_indicator));
        headerBackground = ((ImageView) hasViews.internalFindViewById(R.id.city_default_background));
        weatherIcon = ((ImageView) hasViews.internalFindViewById(R.id.welbetec_logo));
        conditionText = ((TextView) hasViews.internalFindViewById(R.id.detail_weather_icon));
        conditionDetailText = ((TextView) hasViews.internalFindViewById(R.id.detail_weather));
        hintText = ((TextView) hasViews.internalFindViewById(R.id.detail_no_welbetec_textview));
        commentsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.detail_buzz_root_layout));
        LinearLayout flipperRootLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.detail_buzz_flipper_layout));
        commentFlipper = ((ViewFlipper) hasViews.internalFindViewById(R.id.detail_buzz_flipper));
        // These two views are not kept as fields; they only receive click handlers below.
        View detail_tip_button_layout = hasViews.internalFindViewById(R.id.detail_tip_button_layout);
        View detail_follower_info_layout = hasViews.internalFindViewById(R.id.detail_follower_info_layout);
        // Each handler is attached only when its view exists, so a layout without these ids does
        // not fail here. The tip button opens the project page, and the follower info area posts a
        // device update.
        if (detail_tip_button_layout!= null) {
            detail_tip_button_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.openProjectPage();
                }

            }
            );
        }
        if (detail_follower_info_layout!= null) {
            detail_follower_info_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.postDeviceUpdate();
                }

            }
            );
        }
        // The follow button and the whole follow status layout both lead to the same toggleFollow
        // call, so a tap on either has the same effect.
        if (followIcon!= null) {
            followIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.toggleFollow();
                }

            }
            );
        }
        if (followLayout!= null) {
            followLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CityDetailActivity_.this.toggleFollow();
                }

            }
            );
        }
        // init() runs last, so it sees every field and click handler already bound; it runs on
        // every setContentView, not once per activity.
        init();
    }

    @Override
    public void showNearbyDevices(final List<DeviceInfo> deviceInfo) {
        // Display methods like this one post the parent's code to the main thread with zero delay,
        // so background tasks can call them directly. The list reference is captured, so changes
        // made to that list before the task runs are visible to it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.showNearbyDevices(deviceInfo);
            }

        }
        , 0L);
    }

    @Override
    public void loadComments() {
        // Returns at once and runs the parent's loadComments on a BackgroundExecutor thread. Any
        // Throwable is passed to the default uncaught-exception handler instead of ending silently
        // with the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.loadComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadNearbyDevices() {
        // Same background pattern as loadComments; if the parent then calls a display method such
        // as showNearbyDevices, that wrapper posts the call back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.loadNearbyDevices();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void resetUnfollow() {
        // Unlike the other UI wrappers, this one waits 2000 ms before the parent's resetUnfollow
        // runs on the main thread. Each call schedules its own delayed task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.resetUnfollow();
            }

        }
        , 2000L);
    }

    @Override
    protected void onHourlyForecast(final List<HourlyForecast> hourlyForecast) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.onHourlyForecast(hourlyForecast);
            }

        }
        , 0L);
    }

    @Override
    public void showComments(final List<Comments> comments) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.showComments(comments);
            }

        }
        , 0L);
    }

    @Override
    public void showStatus(final String detail) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.showStatus(detail);
            }

        }
        , 0L);
    }

    @Override
    protected void onLoadError(final Exception exception) {
        // Load errors are handed to the parent on the main thread, the only thread where Android
        // views may be touched.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.onLoadError(exception);
            }

        }
        , 0L);
    }

    @Override
    protected void onDailyForecast(final List<DailyForecast> dailyForecast) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.onDailyForecast(dailyForecast);
            }

        }
        , 0L);
    }

    @Override
    public void updateFollowUi(final boolean followed) {
        // followed is captured by value, so the parent receives the state that was passed at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.updateFollowUi(followed);
            }

        }
        , 0L);
    }

    @Override
    protected void showCurrentWeather(final CurrentWeather object) {
        // The weather object reference is captured and handed to the parent on the main thread;
        // nothing is copied.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.showCurrentWeather(object);
            }

        }
        , 0L);
    }

    @Override
    public void showForecastDetail(final DailyForecast todayForecast) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailActivity_.super.showForecastDetail(todayForecast);
            }

        }
        , 0L);
    }

    @Override
    public void sendLike(final Comments comment) {
        // Like the other background wrappers, sendLike returns before the parent's code runs, so
        // its return says nothing about success.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.sendLike(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateFollowCache(final String id, final boolean follow) {
        // id and follow are captured when the task is built; the parent's updateFollowCache
        // receives exactly those values on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.updateFollowCache(id, follow);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadWeather(final DeviceInfo deviceInfo) {
        // Weather for the given device is loaded off the main thread; the forecast and
        // current-weather wrappers above switch back to the main thread if the parent calls them
        // from this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CityDetailActivity_.super.loadWeather(deviceInfo);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
