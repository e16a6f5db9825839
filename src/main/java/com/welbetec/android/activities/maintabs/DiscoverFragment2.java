/*
 * Extends DiscoverFragment with AndroidAnnotations view binding and thread routing, running each
 * overridden parent method on a set thread. During onCreate the fragment's own notifier is swapped
 * in, so the registration in initServices lands on it. onCreateView keeps the root view that
 * internalFindViewById searches, and onViewCreated fires that notifier. This calls onViewChanged,
 * which assigns the parent's view fields, wires the click handlers and finally calls setupUi.
 * Load, refresh and marker-building calls are queued on BackgroundExecutor and send any Throwable
 * to the default uncaught handler, while the others are posted to the main thread, some after a
 * delay.
 */
package com.welbetec.android.activities.maintabs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.welbetec.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the discover views and runs the parent's calls on the UI thread or in the background.
 */
public final class DiscoverFragment2 extends DiscoverFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Owned by this fragment: listeners registered while it is the current notifier, as in onCreate,
   * are the ones called when onViewCreated fires it.
   */
  private final OnViewChangedNotifier eventBinder = new OnViewChangedNotifier();
  /**
   * Only view searched by internalFindViewById; it is null before onCreateView and after
   * onDestroyView, so lookups then return null.
   */
  private View rootView;

  public DiscoverFragment2()
  {
    new HashMap<>();
  }

  @Override
  protected void appendDevices(List<DeviceInfo> paramList)
  {
    // Posted to the main thread with a 0 ms delay, so the parent's appendDevices runs later there
    // rather than inside this call, whatever thread the caller is on.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.appendDevices(paramList);
      }
    }
    , 0L);
  }

  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    // Each lookup may give null when the inflated layout lacks the id; only the four clickable
    // views below are null-checked, and the other fields are stored as found.
    this.deviceListView = ((ListView)paramViewFinder.internalFindViewById(R.id.discover_listview));
    this.listStateView = ((MultiStateView)paramViewFinder.internalFindViewById(R.id.multiStateView));
    this.listContainer = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.listview_layout));
    this.refreshLayout = ((SmartRefreshLayout)paramViewFinder.internalFindViewById(R.id.refreshLayout));
    this.mapContainer = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.discover_map_layout));
    this.markerInfoLayout = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.map_device_window_layout));
    this.deviceImage = ((ImageView)paramViewFinder.internalFindViewById(R.id.map_device_picture));
    this.updateTimeText = ((TextView)paramViewFinder.internalFindViewById(R.id.map_device_temperature_time));
    this.locationText = ((TextView)paramViewFinder.internalFindViewById(R.id.map_device_locationname));
    this.nameText = ((TextView)paramViewFinder.internalFindViewById(R.id.map_device_devicename));
    this.detailHintText = ((TextView)paramViewFinder.internalFindViewById(R.id.map_device_follownum));
    this.mapLabelText = ((TextView)paramViewFinder.internalFindViewById(R.id.discover_goback_button));
    this.mapStateView = ((MultiStateView)paramViewFinder.internalFindViewById(R.id.discover_multistateview));
    final View localView1 = paramViewFinder.internalFindViewById(R.id.discover_header_search_layout);
    View localView2 = paramViewFinder.internalFindViewById(R.id.discover_show_list_button);
    View localView3 = paramViewFinder.internalFindViewById(R.id.discover_show_map_button);
    if (localView1 != null)
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          // Tapping the search header area refreshes the device cache.
          DiscoverFragment2.this.refreshDeviceCache();
        }
      });
    if (this.mapLabelText != null)
      this.mapLabelText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          DiscoverFragment2.this.moveToLocation();
        }
      });
    if (localView2 != null)
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          DiscoverFragment2.this.showListView();
        }
      });
    if (localView3 != null)
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          DiscoverFragment2.this.showMapView();
        }
      });
    // Runs last, so every view field above is already assigned and every click handler already set
    // when the parent's setup code reads them.
    setupUi();
  }

  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    View localView = this.rootView;
    // Returns null instead of throwing when no root view is held, e.g. a lookup after
    // onDestroyView.
    return localView == null ? null : localView.findViewById(paramInt);
  }

  private void initServices(Bundle paramBundle)
  {
    // Registers on whichever notifier is current; this reaches eventBinder only because onCreate
    // swaps it in before calling this method.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    ContextUserApi.create(getActivity(), this);
    // deviceApi and tracker are parent fields, set here before super.onCreate runs.
    this.deviceApi = SkyDeviceApiImpl.create(getActivity(), this);
    this.tracker = AsyncEventTracker.create(getActivity(), this);
  }

  @Override
  public void loadCachedDevices()
  {
    // Runs the parent's loadCachedDevices off the main thread; this call returns at once, and a
    // failure reaches the default uncaught handler instead of the caller.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.loadCachedDevices();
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
  public void loadDevicesAt(LatLng paramLatLng)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.loadDevicesAt(paramLatLng);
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
  public void loadDevicesByQuery(String paramString)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.loadDevicesByQuery(paramString);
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
  public void loadMore()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.loadMore();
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
  public void moveToMyLocation(boolean paramBoolean)
  {
    // Camera moves touch the map, so this goes to the main thread like the other view and map
    // updates in this class.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.moveToMyLocation(paramBoolean);
      }
    }
    , 0L);
  }

  @Override
  public void notifyDataChanged()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.notifyDataChanged();
      }
    }
    , 0L);
  }

  @Override
  public void nudgeZoom()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.nudgeZoom();
      }
    }
    , 0L);
  }

  @Override
  public void onBoundsChanged(LatLngBounds paramLatLngBounds)
  {
    // Delayed by 500 ms: each bounds change runs the parent handler about half a second after that
    // call, with the bounds passed to it.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.onBoundsChanged(paramLatLngBounds);
      }
    }
    , 500L);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier returns the previous notifier; it is put back after super.onCreate, so only
    // registrations made during these two steps go to eventBinder.
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.eventBinder);
    initServices(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The parent's view is used when it returns one; only a null result falls back to inflating
    // the discover layout, not attached here because the fragment host adds it.
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null)
      this.rootView = paramLayoutInflater.inflate(R.layout.maintab_discover, paramViewGroup, false);
    return this.rootView;
  }

  @Override
  public void onDestroyView()
  {
    // The parent tears down first, then every bound reference is cleared so the fragment holds no
    // views from the destroyed layout; a later onViewChanged assigns them again.
    super.onDestroyView();
    this.rootView = null;
    this.deviceListView = null;
    this.listStateView = null;
    this.listContainer = null;
    this.refreshLayout = null;
    this.mapContainer = null;
    this.markerInfoLayout = null;
    this.deviceImage = null;
    this.updateTimeText = null;
    this.locationText = null;
    this.nameText = null;
    this.detailHintText = null;
    this.mapLabelText = null;
    this.mapStateView = null;
  }

  @Override
  protected void onLoadError(Exception paramException)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.onLoadError(paramException);
      }
    }
    , 0L);
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Fired after the parent's onViewCreated, so the field binding and setupUi in onViewChanged
    // see a fully created view.
    this.eventBinder.notifyViewChanged((HasViews) this);
  }

  @Override
  public void refreshDeviceList()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.refreshDeviceList();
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
  public void refreshMarkers(LatLngBounds paramLatLngBounds, com.google.android.gms.maps.model.VisibleRegion parame_2)
  {
    // Marker refresh for the given bounds and visible region runs in the background; the resulting
    // map changes go through addMarkerWithIcon and removeMarker, which post to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.refreshMarkers(paramLatLngBounds, parame_2);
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
  public void resetClickEnabled()
  {
    // Posted with a 1000 ms delay, so the parent's re-enable runs about one second after this
    // call.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.resetClickEnabled();
      }
    }
    , 1000L);
  }

  @Override
  public void resetDetailEnabled()
  {
    // Same one-second delay as resetClickEnabled, applied to the parent's detail re-enable.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.resetDetailEnabled();
      }
    }
    , 1000L);
  }

  @Override
  protected void showDevices(List<DeviceInfo> paramList)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.showDevices(paramList);
      }
    }
    , 0L);
  }

  @Override
  protected void showEmpty()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.showEmpty();
      }
    }
    , 0L);
  }

  @Override
  public void showMarkerInfo(DeviceInfo paramDeviceInfo)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.showMarkerInfo(paramDeviceInfo);
      }
    }
    , 0L);
  }

  @Override
  public void updateDevices(List<DeviceInfo> paramList)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.updateDevices(paramList);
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
  public void updateLocationMarker()
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.updateLocationMarker();
      }
    }
    , 0L);
  }

  @Override
  public void addMarkerWithIcon(DeviceInfo paramDeviceInfo, Bitmap paramBitmap)
  {
    // Adding a marker with its bitmap touches the map, so it is posted to the main thread even
    // when called from background work such as createMarker.
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.addMarkerWithIcon(paramDeviceInfo, paramBitmap);
      }
    }
    , 0L);
  }

  @Override
  public void removeMarker(com.google.android.gms.maps.model.Marker paramc_2)
  {
    UiThreadExecutor.runTask("", new Runnable()
    {
      @Override
      public void run()
      {
        DiscoverFragment2.super.removeMarker(paramc_2);
      }
    }
    , 0L);
  }

  @Override
  public void createMarker(DeviceInfo paramDeviceInfo, boolean paramBoolean)
  {
    // Building a marker for one device runs off the main thread; the boolean is passed through to
    // the parent unchanged.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "")
    {
      @Override
      public void execute()
      {
        try
        {
          DiscoverFragment2.super.createMarker(paramDeviceInfo, paramBoolean);
        }
        catch (Throwable localThrowable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
        }
      }
    }
    );
  }
}
