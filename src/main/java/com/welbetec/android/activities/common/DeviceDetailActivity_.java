/*
 * Subclass of DeviceDetailActivity that binds its views and click handlers and routes many
 * inherited methods onto the right thread. onCreate loads string resources and API clients into
 * inherited fields. Each setContentView overload then triggers onViewChanged, which looks up views
 * by id, attaches click listeners and finally calls initViews. Loading and posting methods such as
 * fetchDeviceDetail, loadHistory or setFollow run their superclass body on BackgroundExecutor. UI
 * updates such as showHistory or onDeviceLoaded are posted to the main thread through
 * UiThreadExecutor, three of the scroll methods with a delay. The injector notifier is what links
 * resource setup in onCreate to view binding in onViewChanged.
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

import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.android.api.ApiWithContextImpl;
import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryBean;
import com.welbetec.android.ui.MultiScrollView;
import com.welbetec.android.ui.flipablelayout.FlipableRelativeLayout;
import com.welbetec.android.weather.DailyForecast;
import com.welbetec.android.weather.HourlyForecast;
import com.welbetec.welbetec.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;

public final class DeviceDetailActivity_
  extends DeviceDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Receives this activity as a listener when initResources registers it. Every setContentView
   * overload calls notifyViewChanged on it, which in turn invokes onViewChanged.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  public DeviceDetailActivity_()
  {
    new HashMap();
  }
  
  /**
   * Posts the superclass scroll to the main thread to run 1000 ms later and returns at once, from
   * any thread. paramList is captured by reference, so any changes made to that list before the
   * delay ends are what the superclass sees.
   */
  @Override
  public void scrollHistoryToEnd(final List<HistoryBean> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.scrollHistoryToEnd(paramList);
      }
    }, 1000L);
  }
  
  /**
   * Runs the superclass body on a BackgroundExecutor thread and returns immediately, so callers
   * cannot assume the refresh has happened when this returns. A Throwable from the body is not
   * thrown back to the caller. It is passed to the default uncaught-exception handler on the
   * background thread. Every background wrapper below follows this same pattern.
   */
  @Override
  public void refreshDevice()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.refreshDevice();
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  /**
   * Order matters here. The injector is made the current notifier before initResources, so
   * registerOnViewChangedListener attaches this activity to it. Resources and API clients are
   * already in their fields when super.onCreate runs. The previous notifier is restored
   * afterwards, so registrations made elsewhere later do not land in this injector. View fields
   * stay null until some setContentView overload is called on this instance.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    initResources(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  /**
   * Works like scrollHistoryToEnd but with a 2000 ms delay. If both are requested at the same
   * moment, the history scroll fires about one second before the timelapse scroll.
   */
  @Override
  public void scrollTimelapseToEnd()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.scrollTimelapseToEnd();
      }
    }, 2000L);
  }
  
  /**
   * Posted with the same 1000 ms delay as scrollHistoryToEnd. When the two are issued back to back
   * on the same thread, they fire in the order they were posted.
   */
  @Override
  public void scrollToTop()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.scrollToTop();
      }
    }, 1000L);
  }
  
  /**
   * Each setContentView overload calls super first so the new views exist, then notifies the
   * injector so onViewChanged looks up every view field again. Calling any overload a second time
   * rebinds the fields to the new views and reattaches the click listeners.
   */
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.injector.notifyViewChanged(this);
  }
  
  /**
   * Posted to the main thread with zero delay, so it can be called from background tasks. Even
   * when called on the main thread, it runs after the current message finishes rather than inline.
   * All the zero-delay main-thread wrappers below behave the same way.
   */
  @Override
  public void showNotPublicDialog()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.showNotPublicDialog();
      }
    }, 0L);
  }
  
  /**
   * The forecast list is handed over by reference. The code that produced it should leave it
   * unchanged after this call, because the superclass reads it later on the main thread.
   */
  @Override
  protected void onHourlyLoaded(final List<HourlyForecast> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.onHourlyLoaded(paramList);
      }
    }, 0L);
  }
  
  @Override
  public void showMessage(final String paramString)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.showMessage(paramString);
      }
    }, 0L);
  }
  
  /**
   * Background wrapper in the same form as refreshDevice. paramString is captured at call time and
   * passed through unchanged.
   */
  @Override
  public void fetchDeviceDetail(final String paramString)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.fetchDeviceDetail(paramString);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  /**
   * Same notify-after-super rule as setContentView(int), applied to the view-with-params overload.
   */
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.injector.notifyViewChanged(this);
  }
  
  /**
   * Main-thread wrapper. The comments list is read by the superclass only when the posted task
   * runs.
   */
  @Override
  public void showComments(final List<Comments> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.showComments(paramList);
      }
    }, 0L);
  }
  
  @Override
  public void showHistory(final List<HistoryBean> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.showHistory(paramList);
      }
    }, 0L);
  }
  
  @Override
  protected void showForecast(final List<DailyForecast> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.showForecast(paramList);
      }
    }, 0L);
  }
  
  /**
   * Same rebinding behaviour as the other setContentView overloads.
   */
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.injector.notifyViewChanged(this);
  }
  
  /**
   * Lets background code report an exception. The superclass handler then runs on the main thread,
   * where it may touch views.
   */
  @Override
  protected void onLoadError(final Exception paramException)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.onLoadError(paramException);
      }
    }, 0L);
  }
  
  /**
   * Posted to the main thread, so the DeviceInfo instance is read there after this call has
   * returned.
   */
  @Override
  public void setupWeatherProvider(final DeviceInfo paramDeviceInfo)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.setupWeatherProvider(paramDeviceInfo);
      }
    }, 0L);
  }
  
  @Override
  public void fetchLatestInfo(final String paramString)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.fetchLatestInfo(paramString);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  /**
   * Background wrapper. Any Throwable from loading history goes to the default handler instead of
   * reaching the caller.
   */
  @Override
  public void loadHistory(final DeviceInfo paramDeviceInfo)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.loadHistory(paramDeviceInfo);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  @Override
  public void postComment(final String paramString)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.postComment(paramString);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  /**
   * Background wrapper like loadHistory. The same DeviceInfo reference is shared with the
   * background thread.
   */
  @Override
  public void loadWeatherData(final DeviceInfo paramDeviceInfo)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.loadWeatherData(paramDeviceInfo);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  /**
   * Returns null when no view with that id exists in the current content view. The unchecked cast
   * means a type mismatch only shows up as a ClassCastException at the caller's assignment, for
   * example in onViewChanged.
   */
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return (T)findViewById(paramInt);
  }
  
  /**
   * Registers this activity with whichever notifier is current, which onCreate arranges to be
   * injector. It then copies string resources into inherited fields and creates API clients bound
   * to this context with a null second argument. It is private and is called only from onCreate,
   * before super.onCreate.
   */
  private void initResources(Bundle paramBundle)
  {
    Resources localResources = getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.unfollowMessage = localResources.getString(R.string.detail_added_to_favorites);
    this.followMessage = localResources.getString(R.string.detail_removed_from_favorites);
    this.followLabel = localResources.getString(R.string.detail_favorite_this_spot);
    this.unfollowLabel = localResources.getString(R.string.detail_you_favorited_this_spot);
    this.ownerLabel = localResources.getString(R.string.detail_this_is_your_welbetec);
    this.buzzTemplate = localResources.getString(R.string.detail_buzz_input_send_button_text);
    this.shareTemplate = localResources.getString(R.string.detail_buzz_input_content_template);
    this.buzzEmptyMessage = localResources.getString(R.string.detail_buzz_input_content_empty_error_message);
    this.deviceApi = SkyDeviceApiImpl.create(this, null);
    ApiWithContextImpl.create(this, null);
    this.followApi = ContextUserApi.create(this, null);
    this.tracker = AsyncEventTracker.create(this, null);
  }
  
  /**
   * Looks up every view field from the current content view. A missing id leaves the field null,
   * and a view of another type throws ClassCastException at the cast.
   */
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.backView = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarBack));
    this.deviceNameText = ((TextView)paramViewFinder.internalFindViewById(R.id.titleBarFunctionName));
    // The title-bar location view is kept only as a local, because it is needed just for its click
    // handler, which calls openMap.
    TextView localTextView = (TextView)paramViewFinder.internalFindViewById(R.id.titleBarLocation);
    this.locationText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_location_name));
    this.headerLayout = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.detail_root_layout));
    this.refreshLayout = ((SmartRefreshLayout)paramViewFinder.internalFindViewById(R.id.refreshLayout));
    this.scrollView = ((MultiScrollView)paramViewFinder.internalFindViewById(R.id.detail_deviceinfo_scrollview));
    this.backgroundImage = ((ImageView)paramViewFinder.internalFindViewById(R.id.devicepic));
    this.chartHeaderLayout = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.detail_temprature_layout));
    this.temperatureText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_temprature));
    this.temperatureUnitText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_temperature_unit));
    this.updateTimeText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_current));
    FlipableRelativeLayout localFlipableRelativeLayout1 = (FlipableRelativeLayout)paramViewFinder.internalFindViewById(R.id.flip_wind);
    FlipableRelativeLayout localFlipableRelativeLayout2 = (FlipableRelativeLayout)paramViewFinder.internalFindViewById(R.id.flip_rain);
    FlipableRelativeLayout localFlipableRelativeLayout3 = (FlipableRelativeLayout)paramViewFinder.internalFindViewById(R.id.flip_uv);
    TextView localTextView1 = (TextView)paramViewFinder.internalFindViewById(R.id.flip_wind_back_value);
    TextView localTextView2 = (TextView)paramViewFinder.internalFindViewById(R.id.flip_wind_back_value_second);
    TextView localTextView3 = (TextView)paramViewFinder.internalFindViewById(R.id.flip_rain_back_value);
    TextView localTextView4 = (TextView)paramViewFinder.internalFindViewById(R.id.flip_humidity_back_value);
    TextView localTextView5 = (TextView)paramViewFinder.internalFindViewById(R.id.flip_uv_back_value);
    TextView localTextView6 = (TextView)paramViewFinder.internalFindViewById(R.id.flip_pressure_back_value);
    this.windSpeedText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_wind_front_value));
    this.windDirectionText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_wind_front_value_second));
    this.windGustText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_wind_front_value_three));
    this.rainDailyText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_rain_front_value));
    this.rainRateText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_rain_front_value_second));
    this.humidityText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_humidity_front_value));
    this.dewPointText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_humidity_front_value_second));
    this.uvText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_uv_front_value));
    this.pressureText = ((TextView)paramViewFinder.internalFindViewById(R.id.flip_pressure_front_value));
    this.colorLayout = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.detail_bottom_half_layout));
    this.followerText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_follownum));
    this.indoorLayout = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.detail_indoor_info_layout));
    this.indoorTempText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_indoor_temprature_value));
    this.indoorHumidityText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_indoor_humidity_value));
    this.timelapseList2 = ((RecyclerView)paramViewFinder.internalFindViewById(R.id.detail_timelapse_recyclerview));
    this.forecastList = ((RecyclerView)paramViewFinder.internalFindViewById(R.id.detail_forecast_daily_recyclerview));
    this.weatherProviderIcon = ((ImageView)paramViewFinder.internalFindViewById(R.id.detail_forecast_logo));
    this.dayText = ((TextView)paramViewFinder.internalFindViewById(R.id.common_device_forecast_today_max));
    this.lowTempText = ((TextView)paramViewFinder.internalFindViewById(R.id.common_device_forecast_today_min));
    this.batteryLayout = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.detail_battery_layout));
    this.batterySkyIcon = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_battery_sky_icon));
    this.batteryStormIcon = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_battery_storm_icon));
    this.stormLayout = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.detail_battery_storm_layout));
    this.messageText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_follow_tip));
    this.followButton = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_follow_button));
    this.followContainer = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.detail_follow_status_layout));
    this.followStateText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_follow_status_text));
    this.followIcon = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_follow_status_icon));
    this.headerButton = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_share_button));
    this.commentsLayout = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.detail_buzz_flipper_layout));
    this.commentFlipper = ((ViewFlipper)paramViewFinder.internalFindViewById(R.id.detail_buzz_flipper));
    this.commentCountText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_buzz_total_count));
    this.likeCountText = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_buzz_total_like));
    this.buzzLayout = ((TextView)paramViewFinder.internalFindViewById(R.id.detail_buzz_button));
    this.historyList = ((RecyclerView)paramViewFinder.internalFindViewById(R.id.detail_history_recyclerview));
    this.historyLayout = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.detail_history_layout));
    // These three views serve only as click targets, so they are held in locals rather than
    // fields.
    View localView1 = paramViewFinder.internalFindViewById(R.id.detail_buzz_info_layout);
    View localView2 = paramViewFinder.internalFindViewById(R.id.detail_follower_info_layout);
    View localView3 = paramViewFinder.internalFindViewById(R.id.detail_add_to_favorite_button);
    // Listeners are attached only to views that were found. A layout without one of these ids gets
    // no handler for it and does not fail.
    if (localView1 != null) {
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.onWeatherCastClick();
        }
      });
    }
    if (this.buzzLayout != null) {
      this.buzzLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.onBuzzClick();
        }
      });
    }
    if (this.headerButton != null) {
      this.headerButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.showShareDialog();
        }
      });
    }
    if (localView2 != null) {
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.openDeviceSettings();
        }
      });
    }
    // followButton, followContainer and the add-to-favorite view all call onFollowClick, so a tap
    // on any of the three goes through the same handler.
    if (this.followButton != null) {
      this.followButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.onFollowClick();
        }
      });
    }
    if (this.followContainer != null) {
      this.followContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.onFollowClick();
        }
      });
    }
    if (localView3 != null) {
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.onFollowClick();
        }
      });
    }
    if (localTextView != null) {
      localTextView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          DeviceDetailActivity_.this.openMap();
        }
      });
    }
    // Called last, after every field has been looked up and every listener set, so initViews sees
    // the fully bound views.
    initViews();
  }
  
  /**
   * The boolean is captured at call time and applied on the main thread.
   */
  @Override
  public void onFollowChanged(final boolean paramBoolean)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.onFollowChanged(paramBoolean);
      }
    }, 0L);
  }
  
  /**
   * Background loaders can hand the loaded DeviceInfo to this method. The superclass method then
   * runs on the main thread.
   */
  @Override
  protected void onDeviceLoaded(final DeviceInfo paramDeviceInfo)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.onDeviceLoaded(paramDeviceInfo);
      }
    }, 0L);
  }
  
  @Override
  public void applyDailyForecast(final DailyForecast paramDailyForecast)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DeviceDetailActivity_.super.applyDailyForecast(paramDailyForecast);
      }
    }, 0L);
  }
  
  /**
   * Background wrapper. The Comments object is shared by reference with the background thread.
   */
  @Override
  public void likeComment(final Comments paramComments)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.likeComment(paramComments);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
  
  /**
   * Both arguments are captured final, so the background task uses the values passed at call time
   * even if the caller's variables change.
   */
  @Override
  public void setFollow(final String paramString, final boolean paramBoolean)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DeviceDetailActivity_.super.setFollow(paramString, paramBoolean);
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    });
  }
}
