/*
 * Runs the device naming step by adding threading and view binding to DeviceNameFragment. Address
 * loading, archive loading and device saving go to a background executor. showArchive,
 * fillAddress, saveName and the two error callbacks are queued onto the UI thread, so the parent's
 * versions run on the main thread. During onCreate the fragment reads the device-id label prefix
 * and gets the device patch singleton, a device API and location services, the last two created
 * with this fragment. Once the view exists, onViewChanged binds the name fields, archive checkbox,
 * list and save button, attaches click handlers and calls initialize; onDestroyView clears every
 * bound view field.
 */
package com.welbetec.android.activities.deviceSetup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.account.ContextSingleton;
import com.welbetec.android.account.DevicePatchSingleton;
import com.welbetec.android.model.ArchiveDevice;
import com.welbetec.android.model.GeoAddress;
import com.welbetec.android.utils.LocationServices;
import com.welbetec.welbetec.R;

import java.util.HashMap;

public final class DeviceNameFragment2 extends DeviceNameFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private View rootView;
  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  public DeviceNameFragment2() {
    new HashMap<>();
  }

  @Override
  protected void loadAddress() {
    // Runs the inherited loader on a background thread; any throwable is passed to the default
    // uncaught-exception handler, so a failure still reaches the process-wide handler instead of
    // vanishing inside the executor.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceNameFragment2.super.loadAddress();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void loadArchive() {
    // Same background wrapping and exception forwarding as loadAddress, applied to the inherited
    // archive load.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceNameFragment2.super.loadArchive();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Installs lifecycleHelper as the current notifier so initServices registers this fragment
    // with it, then restores the previous notifier after super.onCreate.
    final org.androidannotations.api.view.OnViewChangedNotifier currentHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleHelper);

    initServices(savedInstanceState);


    super.onCreate(savedInstanceState);

    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(currentHelper);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null){
      rootView = inflater.inflate(R.layout.ds_fragment_devicename, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every view field bound in onViewChanged is nulled with rootView, so the parent class sees
    // null rather than views from a destroyed hierarchy.
    rootView = null;
    deviceNameText = null;
    deviceNameEdit = null;
    archiveCheckBox = null;
    archiveList = null;
    saveButton = null;

  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    lifecycleHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Yields null once onDestroyView has cleared rootView, which the null checks in onViewChanged
    // rely on.
    return this.rootView == null ? null : (T) rootView.findViewById(id);
  }

  private void initServices(final Bundle savedInstanceState) {
    // getActivity() is dereferenced directly, so this must run while the fragment is attached, as
    // it is during onCreate.
    Resources resources = getActivity().getResources();

    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);



    // Label prefix read once from resources and kept for the parent class.
    labelPrefix = resources.getString(R.string.device_setup_deviceid);

    discoverySession = DevicePatchSingleton.getInstance(getActivity());

    deviceApi = SkyDeviceApiImpl.create(getActivity(), this);
    ContextSingleton.getInstance(getActivity());
    timeZoneHelper = LocationServices.create(getActivity(), this);
  }

  @Override
  public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {



    // Each field is assigned even when the lookup returns null; only the listener wiring below is
    // skipped for missing views.
    deviceNameText = (TextView) finder.internalFindViewById(R.id.edittext_deviceid);

    deviceNameEdit = (EditText) finder.internalFindViewById(R.id.edittext_device_name);
    archiveCheckBox = (CheckBox) finder.internalFindViewById(R.id.replace_olddevice_checkbox);
    archiveList = (RecyclerView) finder.internalFindViewById(R.id.devicename_old_device_recyclerview);
    saveButton = (Button) finder.internalFindViewById(R.id.devicename_save_btn);

    View goToHomeView = (View) finder.internalFindViewById(R.id.exit_setup);
    if (goToHomeView != null) {
      goToHomeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          goToHome();
        }
      });
    }

    if (archiveCheckBox != null) {
      archiveCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The clicked view is cast back to CheckBox, so onArchiveCheck receives the checkbox
          // itself and can read its state.
          onArchiveCheck((CheckBox) view);
        }
      });
    }

    if (saveButton != null) {
      saveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          submit();
        }
      });
    }

    // Called last so initialize sees every bound field and listener in place.
    initialize();
  }

  @Override
  public void showArchive(final ArchiveDevice archive) {
      // Hands the archive to the inherited display on the main thread; the parameter is final so
      // the Runnable can capture it.
      org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DeviceNameFragment2.super.showArchive(archive);
        }
      }, 0L);
  }

  @Override
  protected void fillAddress(final GeoAddress address) {
      org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DeviceNameFragment2.super.fillAddress(address);
        }
      }, 0L);
  }

  @Override
  protected void onSaveError(final Exception caught) {
      // Save errors are marshalled onto the UI thread before the parent handles them, since
      // saveDevice runs in the background.
      org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DeviceNameFragment2.super.onSaveError(caught);
        }
      }, 0L);
  }

  @Override
  protected void onLocationError(final Exception e) {
      // Location errors follow the same route to the UI thread as save errors.
      org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DeviceNameFragment2.super.onLocationError(e);
        }
      }, 0L);
  }

  @Override
  protected void saveDevice() {
    // Saving runs off the main thread with the same uncaught-exception forwarding as the loaders.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          DeviceNameFragment2.super.saveDevice();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  protected void saveName(final String name) {
      // saveName is queued onto the UI thread with zero delay.
      org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          DeviceNameFragment2.super.saveName(name);
        }
      }, 0L);
  }
}
