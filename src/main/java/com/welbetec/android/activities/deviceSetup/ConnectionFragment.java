/*
 * Wraps the setup steps of DeviceSetupFragment so each one runs on the right thread for the
 * connection screen. Dialog, error and result callbacks are posted to the UI thread. UDP discovery
 * and Cooee sending run as background tasks tagged "udpsearch" and "cooee", the same tags that
 * stopUdpSearch and stopCooee in the base class cancel. onCreate wires the services and registers
 * this object as a view listener. Once the view exists, onViewChanged binds the video views and
 * the exit button and starts setup through playVideosAndStart.
 */
package com.welbetec.android.activities.deviceSetup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.account.AccountSession;
import com.welbetec.android.account.ContextSingleton;
import com.welbetec.android.account.DevicePatchSingleton;
import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.android.utils.BackgroundSkyBleWifiConfigurator;
import com.welbetec.welbetec.R;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConnectionFragment extends DeviceSetupFragment implements HasViews, OnViewChangedListener {
  /**
   * Collects the view-change listeners registered while onCreate runs; onViewCreated fires it, so
   * onViewChanged runs only after the layout exists.
   */
  private final OnViewChangedNotifier mInjector = new OnViewChangedNotifier();
  /**
   * Root view searched by internalFindViewById; it is null before onCreateView and after
   * onDestroyView, so lookups at those times return null.
   */
  private View mRootView;
  
  public ConnectionFragment() {
    new HashMap<>();
  }
  
  @Override
  public void dismissDialogs() {
    // Posted with no delay so the base dismissal runs on the UI thread even when it is called from
    // a background task.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ConnectionFragment.super.dismissDialogs();
      }
    }, 0);
  }
  
  @Override
  public void showCooeeDialog() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ConnectionFragment.super.showCooeeDialog();
      }
    }, 0);
  }
  
  @Override
  protected void discoverDevice() {
    // Runs the blocking discovery loop, up to 60 tries of about 3 s each, off the UI thread; the
    // "udpsearch" tag lets stopUdpSearch cancel it.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("udpsearch", 0, "") {
      @Override
      public void execute() {
        try {
          ConnectionFragment.super.discoverDevice();
        } catch (final Throwable th) {
          // Passes any failure to the default handler so an error inside the executor task is not
          // silently dropped.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
      }
    });
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes mInjector the current notifier so the registration inside initServices lands on it;
    // the previous notifier is restored after super.onCreate.
    OnViewChangedNotifier injector2 = OnViewChangedNotifier.replaceNotifier(mInjector);
    // Must run before super.onCreate and before the view exists, because onViewChanged and the
    // setup steps read the fields set here.
    initServices(savedInstanceState);
    
    super.onCreate(savedInstanceState);
    
    OnViewChangedNotifier.replaceNotifier(injector2);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = super.onCreateView(inflater, container, savedInstanceState);
    if (null == mRootView) {
      // Falls back to the connection layout when the superclass returns no view.
      mRootView = inflater.inflate(R.layout.ds_fragment_connection, container, false);
    }
    return mRootView;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references releases the old layout; internalFindViewById returns null
    // until a new view is created.
    mRootView = null;
    topVideoView = null;
    bottomVideoView = null;
  }
  
  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // Fires onViewChanged, which starts the videos and the setup.
    mInjector.notifyViewChanged((HasViews) this);
  }
  
  @Override
  void onDeviceFound() {
    // Reached from the discovery task like onDeviceNotFound; the next step is a fragment change.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ConnectionFragment.super.onDeviceFound();
      }
    }, 0);
  }

  @Override
  protected void onDeviceNotFound(final String msg) {
    // Switches to the UI thread because this is called from the discovery task, and the base
    // method may show the sorry dialog.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ConnectionFragment.super.onDeviceNotFound(msg);
      }
    }, 0);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller chooses the view type, and a wrong type fails only where the
    // result is used.
    return null == mRootView ? null : (T) mRootView.findViewById(id);
  }
  
  private void initServices(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    
    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Taken from the application context; getBroadcastAddress later reads the DHCP info from this
    // manager.
    wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    wizardSession = AccountSession.getInstance(getActivity());
    discoverySession = DevicePatchSingleton.getInstance(getActivity());
    ContextSingleton.getInstance(getActivity());
    SkyDeviceApiImpl.create(getActivity(), this);
    setupHelper = BackgroundSkyBleWifiConfigurator.getInstance(getActivity());
    
  }
  
  @Override
  public void onViewChanged(HasViews finder) {
    // Either video view may be null if the layout lacks that id; playVideo then fails inside its
    // own try block and only prints the error.
    topVideoView = (CustomVideoView) finder.internalFindViewById(R.id.videoview);
    bottomVideoView = (CustomVideoView) finder.internalFindViewById(R.id.bottom_videoview);
    View button = finder.internalFindViewById(R.id.exit_setup);
    if (button != null) {
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          exitToHome();
        }
      });
    }
    // 执行页面初始化时的操作指令
    playVideosAndStart();
  }
  
  @Override
  protected void onError(final Exception exception) {
    // Posts the error to the UI thread; the base onError shown here does nothing with it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ConnectionFragment.super.onError(exception);
      }
    }, 0);
  }
  
  @Override
  protected void sendCooee(final String param1, final String param2, final int param3) {
    // Runs the Cooee send loop as a background task, which keeps looping until stopCooee clears
    // cooeeRunning and cancels this tag.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("cooee", 0, "") {
      @Override
      public void execute() {
        try {
          ConnectionFragment.super.sendCooee(param1, param2, param3);
        } catch (final Throwable th) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
        }
      }
    });
  }

}
