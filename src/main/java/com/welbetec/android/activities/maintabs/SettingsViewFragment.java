/*
 * Binds the settings screen's views and moves its work onto background or UI threads with the
 * androidannotations runtime. During onCreate it swaps in its own notifier so initViews registers
 * this fragment as a view listener and sets appVersionLabel and deviceApi. After the view is
 * created, onViewCreated fires onViewChanged, which looks up views, attaches click handlers and
 * builds the device adapter. Server and cache loading run as background tasks, while showDevices
 * and showError are posted to the UI thread, so results from any thread reach the list there. The
 * click-count reset is delayed by five seconds, which bounds the tap sequence that shows the
 * screen size.
 */
package com.welbetec.android.activities.maintabs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.ListViewForScrollView;
import com.welbetec.android.utils.LocationServices;
import com.welbetec.welbetec.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;

public final class SettingsViewFragment extends SettingsFragment implements HasViews, OnViewChangedListener
{
  /**
   * Root view from onCreateView; internalFindViewById searches it, and onDestroyView clears it.
   */
  private View contentView;
  /**
   * Collects this fragment's view-changed listener during onCreate and fires it from
   * onViewCreated.
   */
  private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

  public SettingsViewFragment()
  {
    new HashMap();
  }

  @Override
  protected void resetClickCount()
  {
    // Defers the reset by 5000 ms on the UI thread, so taps within five seconds of the first
    // accumulate. Because clickCount is static, a reset scheduled by one instance also clears a
    // count built up by another.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        SettingsViewFragment.super.resetClickCount();
      }
    }
    , 5000L);
  }

  @Override
  public void loadDevicesFromServer()
  {
    // Runs the base fetch as a background task with no delay; its display step goes through
    // showDevices, which this class posts back to the UI thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          SettingsViewFragment.super.loadDevicesFromServer();
          return;
        }
        catch (Throwable localThrowable)
        {
           // Any throwable, not only the API error the base catches, is handed to the thread's
           // default uncaught exception handler rather than being dropped inside the executor.
           Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
         }

      }
    }
    );
  }

  @Override
  public void loadCachedDevices()
  {
    // Also backgrounded; when the cache is empty the base calls loadDevicesFromServer, which here
    // queues a second background task instead of fetching inline.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          SettingsViewFragment.super.loadCachedDevices();
          return;
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
         }

      }
    }
    );
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier installs viewFinder as the current notifier and returns the displaced one,
    // so the registration in initViews lands in viewFinder; restoring the previous notifier
    // afterwards leaves any outer notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewFinder);
    // Runs before super.onCreate and uses getActivity(), which is already set because a fragment
    // is attached before onCreate.
    initViews(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Keeps the inflated root so internalFindViewById can search it when onViewChanged binds
    // fields.
    this.contentView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    return this.contentView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Drops references so the fragment does not hold the destroyed view hierarchy; onViewChanged
    // binds them again when a new view is created.
    this.contentView = null;
    this.deviceListView = null;
    this.appVersionText = null;
    this.emailText = null;
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Calls onViewChanged with this fragment as the view source, after the base onViewCreated has
    // run.
    this.viewFinder.notifyViewChanged(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Returns null before onCreateView, after onDestroyView, or when the id is absent from the
    // layout.
    return contentView == null?null:contentView.findViewById(paramInt);
  }

  private void initViews(Bundle savedInstanceState)
  {
    // Reads the label from the activity's resources, so it follows the current configuration such
    // as locale.
    Resources localResources = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.appVersionLabel = localResources.getString(R.string.settings_section_app_version);
    // loadDevicesFromServer calls deviceApi, so it must exist before any load; it is created with
    // the activity and this fragment.
    this.deviceApi = SkyDeviceApiImpl.create(getActivity(), this);
    LocationServices.create(getActivity(), this);
  }

  @Override
  public void onViewChanged(HasViews paramViews)
  {
    // Fields are bound first because initDeviceList at the end needs deviceListView and the
    // version handler needs appVersionText.
    this.deviceListView = ((ListView)paramViews.internalFindViewById(R.id.user_setting_yourdevice_listview));
    this.appVersionText = ((TextView)paramViews.internalFindViewById(R.id.user_setting_app_version));
    this.emailText = ((TextView)paramViews.internalFindViewById(R.id.setting_user_email));
    final View profileLayout = paramViews.internalFindViewById(R.id.setting_profile_layout);
    final View temperatureUnits = paramViews.internalFindViewById(R.id.setting_temperature_units);
    final View notification = paramViews.internalFindViewById(R.id.setting_notification);
    final View legend = paramViews.internalFindViewById(R.id.setting_legend);
    final View ifttt = paramViews.internalFindViewById(R.id.setting_ifttt);
    final View help = paramViews.internalFindViewById(R.id.setting_help);
    final View privacyPolicy = paramViews.internalFindViewById(R.id.setting_privacy_policy);
    final View termsAndCondition = paramViews.internalFindViewById(R.id.setting_terms_and_condition);
    final View blog = paramViews.internalFindViewById(R.id.setting_blog);
    final View giveUsRating = paramViews.internalFindViewById(R.id.setting_give_us_rating);
    final View feedback = paramViews.internalFindViewById(R.id.setting_feedback);
    final View setupNewWelbetec = paramViews.internalFindViewById(R.id.user_setting_setup_new_welbetec_layout);
    final View devicePlacement = paramViews.internalFindViewById(R.id.setting_device_placement);
    View.OnClickListener onClickListener;
    // A row gets a handler only if its id was found, so a layout without one of these rows still
    // binds; each handler calls the matching method on this fragment.
    if (profileLayout != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openProfile();
        }
      };
      profileLayout.setOnClickListener(onClickListener);

    }
    if (temperatureUnits != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openTemperatureUnits();
        }
      };
      temperatureUnits.setOnClickListener(onClickListener);
    }
    if (notification != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openNotificationSettings();
        }
      };
      notification.setOnClickListener(onClickListener);
    }
    if (legend != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openLegend();
        }
      };
      legend.setOnClickListener(onClickListener);

    }
    if (ifttt != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openIfttt();
        }
      };
      ifttt.setOnClickListener(onClickListener);
    }
    if (help != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.showHelp();
        }
      };
      help.setOnClickListener(onClickListener);
    }
    if (privacyPolicy != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openPrivacyPolicy();
        }
      };
      privacyPolicy.setOnClickListener(onClickListener);
    }
    if (termsAndCondition != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openTerms();
        }
      };
      termsAndCondition.setOnClickListener(onClickListener);
    }
    if (blog != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openBlog();
        }
      };
      blog.setOnClickListener(onClickListener);
    }
    if (giveUsRating != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openRating();
        }
      };
      giveUsRating.setOnClickListener(onClickListener);
    }
    if (feedback != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openFeedback();
        }
      };
      feedback.setOnClickListener(onClickListener);
    }
    if (setupNewWelbetec != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openSetupNewDevice();
        }
      };
      setupNewWelbetec.setOnClickListener(onClickListener);
    }
    if (devicePlacement != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.openDevicePlacement();
        }
      };
      devicePlacement.setOnClickListener(onClickListener);
    }
    // Taps on the version text feed the counter in onVersionClicked.
    if (this.appVersionText != null)
    {
      onClickListener = new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingsViewFragment.this.onVersionClicked();
        }
      };
      this.appVersionText.setOnClickListener(onClickListener);

    }
      ListViewForScrollView scrollListView = (ListViewForScrollView)this.deviceListView;
      // Runs last, after deviceListView is bound; it sets adapterReady, which lazyLoad waits on.
      initDeviceList();
  }

  @Override
  protected void showDevices(final List<DeviceInfo> devices)
  {
    // Posts with zero delay so callers on background or EventBus posting threads never touch the
    // adapter directly; the list changes on the UI thread.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        SettingsViewFragment.super.showDevices(devices);
      }
    }
    , 0L);
  }

  @Override
  protected void showError(final Exception error)
  {
    // Also posted to the UI thread, so an override of the base handler may update views.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        SettingsViewFragment.super.showError(error);
      }
    }
    , 0L);
  }
}
