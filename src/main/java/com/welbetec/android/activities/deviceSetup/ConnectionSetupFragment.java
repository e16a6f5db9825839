/*
 * Binds the connection-setup screen to the discovery logic in DeviceDiscoveryFragment and puts
 * each step on the right thread with AndroidAnnotations executors. onCreate fetches the Wi-Fi,
 * connectivity, account and device-store objects. onCreateView inflates the layout, and
 * onViewCreated fires onViewChanged, which wires the dot and exit buttons and starts the videos.
 * The Cooee loop and the UDP search run as background tasks tagged "cooee" and "udpsearch", and
 * the base class cancels them by those tags. Error, abort and navigation callbacks are posted back
 * to the UI thread.
 */
package com.welbetec.android.activities.deviceSetup;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.welbetec.R;

public final class ConnectionSetupFragment extends DeviceDiscoveryFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
	private View rootView;

  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null before onCreateView has run or after onDestroyView, which is why every lookup
    // in onViewChanged is null-checked.
    View view = rootView == null ? null : rootView.findViewById(id);
    return (T) view;
  }

  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
  /**
   * Runs inside onCreate while lifecycleHelper is the active notifier, so the registration
   * attaches to this fragment's notifier. It also fills the fields that isWifiConnected,
   * startCooee and runUdpDiscovery read once onStart begins the setup.
   */
  private void initServices(final Bundle bundle)
  {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    // "connectivity" and "wifi" are the values of Context.CONNECTIVITY_SERVICE and
    // Context.WIFI_SERVICE; the Wi-Fi manager is taken from the application context.
    connectivityManager = (ConnectivityManager) getActivity().getSystemService("connectivity");
    wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService("wifi");
    setupToken = com.welbetec.android.account.AccountSession.getInstance(getActivity());
    deviceStore = com.welbetec.android.account.DevicePatchSingleton.getInstance(getActivity());
    com.welbetec.android.account.ContextSingleton.getInstance(getActivity());
    com.welbetec.android.api.SkyDeviceApiImpl.create(getActivity(), this);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    // Both video fields must be set here, before startVideos at the end of this method plays into
    // them.
    videoView = (CustomVideoView) finder.internalFindViewById(R.id.videoview);
    bottomVideoView = (CustomVideoView) finder.internalFindViewById(R.id.bottom_videoview);

    final View include_dot = finder.internalFindViewById(R.id.ds_include_dot_layout);
    final View exit_setup = finder.internalFindViewById(R.id.exit_setup);
    
    if (include_dot != null) include_dot.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        advanceStep();
      }
    });
    if (exit_setup != null) exit_setup.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        onExit();
      }
    });
    startVideos();
  }

  public ConnectionSetupFragment()
  {
    new java.util.HashMap<String, Object>();
  }


    @Override
    protected void showError(final java.lang.Exception e) {
        // Posted with no delay because showError is reached from the cooee and udpsearch
        // background tasks, and the dialog has to be shown on the UI thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                ConnectionSetupFragment.super.showError(e);
            }
        }, 0L);
    }


  @Override
  protected void showNoDeviceError()
  {
    // Same pattern: showNoDeviceError leads to abortSetup, which this class also posts to the UI
    // thread.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ConnectionSetupFragment.super.showNoDeviceError();
      }
    }, 0L);
  }

  @Override
  void onDiscoveryDone()
  {
    // Reached from the udpsearch task; the next step is a fragment change.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ConnectionSetupFragment.super.onDiscoveryDone();
      }
    }, 0L);
  }

  @Override
  protected void resetRetryCount()
  {
    // The 5000 ms delay means the count started by advanceStep is cleared five seconds after the
    // first tap; e.g. taps at 0 s and 2 s leave it at 2, and at 5 s it drops back to 0.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ConnectionSetupFragment.super.resetRetryCount();
      }
    }, 5000L);
  }
  @Override
  protected void runUdpDiscovery()
  {
    // Runs the blocking discovery loop off the UI thread under the "udpsearch" id, which
    // stopUdpSearch cancels; any throwable is handed to the thread's default uncaught-exception
    // handler.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("udpsearch"
    , 0L, "")
    {
      public void execute()
      {
        java.lang.Thread.UncaughtExceptionHandler defaultHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler();
        try
        {
          ConnectionSetupFragment.super.runUdpDiscovery();
        }
        catch (java.lang.Throwable e)
        {
          defaultHandler.uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void onCreate(final android.os.Bundle bundle)
  {
    // Swaps in this fragment's notifier so that initServices registers with it, then restores the
    // previous notifier after super.onCreate.
    org.androidannotations.api.view.OnViewChangedNotifier previousViewFinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    initServices(bundle);
    super.onCreate(bundle);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewFinder);
  }

  @Override
  public void onViewCreated(final View view, final android.os.Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    // Fires onViewChanged only after super.onViewCreated, when rootView has already been set by
    // onCreateView.
    lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public View onCreateView(final android.view.LayoutInflater layoutInflater, final android.view.ViewGroup viewGroup, final android.os.Bundle bundle)
  {
    // Falls back to inflating the connection layout when the superclass supplies no view.
    rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
    if (rootView == null)
    {
      rootView = layoutInflater.inflate(R.layout.ds_fragment_connection, viewGroup, false);
    }
    return rootView;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping the view and video references lets them be released while the fragment instance
    // stays alive.
    rootView = null;

      videoView = null;
      bottomVideoView = null;
  }

  @Override
  protected void runCooee(final String key)
  {
    // Moving the send loop to the "cooee" task lets startCooee return in startSetup, so
    // runUdpDiscovery can start right after it; stopCooee ends the loop by clearing cooeeRunning
    // and cancelling this tag.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("cooee"
    , 0L, "")
    {
      public void execute()
      {
        java.lang.Thread.UncaughtExceptionHandler defaultHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler();
        try
        {
          ConnectionSetupFragment.super.runCooee(key);
        }
        catch (java.lang.Throwable e)
        {
          defaultHandler.uncaughtException(java.lang.Thread.currentThread(), e);
        }
      }
    });
  }


  @Override
  protected void abortSetup(final String msg)
  {
    // abortSetup shows a dialog through the activity, so it is posted to the UI thread whichever
    // task calls it.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        ConnectionSetupFragment.super.abortSetup(msg);
      }
    }, 0L);
  }

}
