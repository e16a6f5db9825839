/*
 * Wires the device settings screen to the logic of its parent class. Before the parent onCreate
 * runs, it fills in resource strings, the input method service, the account session and two API
 * helpers. Whenever a content view is set, it looks up the views, attaches click handlers that
 * forward to parent methods, and calls initPage. Every other override wraps the parent method of
 * the same name. The update, save, remove, rebind, load and location methods go to a background
 * executor. The dialog, switch, error and completion callbacks are posted to the main thread, so
 * background work can call them directly. Every wrapper returns before the wrapped work runs, so
 * results come back only through those posted callbacks.
 */
package com.welbetec.android.activities.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.account.AccountSession;
import com.welbetec.android.model.GeoAddress;
import com.welbetec.android.utils.LocationServices;
import com.welbetec.welbetec.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Generated subclass that injects resources, services and views and runs the
 * annotated methods on a background or the UI thread.
 */
public final class UserSettingDeviceActivity_
    extends DeviceSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier. Listeners registered while it is the current static notifier
     * are told about every content view set on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserSettingDeviceActivity_() {
        new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current static one, so the registration inside init_ attaches to
        // this activity rather than to another component. The displaced notifier is kept so it can
        // be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that every injected field is already set when the parent's
        // onCreate, and any layout it sets, reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back, so registrations made later by other components do not
        // land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Attaches to whichever notifier is current, which is why init_ is only called between the
        // replace and restore steps in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both strings are read once per onCreate, so a recreated activity reads them again.
        boundedStormPattern = resources_.getString(R.string.settings_yourdevice_storm_device);
        rebindMessage = resources_.getString(R.string.settings_yourdevice_no_sky_can_rebind);
        // getSystemService returns Object, so the result is cast to InputMethodManager.
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // Takes the shared session instance for this context rather than building a new object
        // each time.
        setupFlags = AccountSession.getInstance(this);
        deviceApi = SkyDeviceApiImpl.create(this, null);
        timeZoneHelper = LocationServices.create(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads call the parent first and notify afterwards, so onViewChanged only
        // looks up views once they are inflated. Setting a layout again through any overload
        // rebinds every field and runs initPage again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the activity. Ids missing from the current
        // layout yield null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup can return null when the layout lacks that id, which is why each listener
        // below is attached only after a null check.
        backView = ((TextView) hasViews.internalFindViewById(R.id.titleBarBack));
        TextView titleName = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        searchableSwitch = ((SwitchButton) hasViews.internalFindViewById(R.id.user_setting_device_public_button));
        rainSwitch = ((SwitchButton) hasViews.internalFindViewById(R.id.user_setting_device_rain_button));
        batterySwitch = ((SwitchButton) hasViews.internalFindViewById(R.id.user_setting_device_battery_button));
        deviceNameEdit = ((EditText) hasViews.internalFindViewById(R.id.setting_current_device_name_edittext));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.setting_current_location_name_textview));
        batteryIconText = ((TextView) hasViews.internalFindViewById(R.id.device_battery_icon));
        indoorTitleView = ((TextView) hasViews.internalFindViewById(R.id.indoorDeviceTitle));
        indoorValueView = ((TextView) hasViews.internalFindViewById(R.id.deleteIndoorDeviceButton));
        boundedStormLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.storm_layout));
        boundedStormText = ((TextView) hasViews.internalFindViewById(R.id.stormDeviceTitle));
        RelativeLayout boundedStormMaintenanceLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.stormDeviceMaintainLayout));
        boundedStormSwitch = ((SwitchButton) hasViews.internalFindViewById(R.id.user_setting_device_storm_maintenance_button));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.rebindStormButton));
        detailText = ((TextView) hasViews.internalFindViewById(R.id.deleteStormDeviceButton));
        View modifyCurrentLocation = hasViews.internalFindViewById(R.id.setting_current_location_name_recalibrate_textview);
        View deleteMyDevice = hasViews.internalFindViewById(R.id.deleteDeviceButton);
        View routerConnectionRestButton = hasViews.internalFindViewById(R.id.routerConnectionRestButton);
        // Each handler only forwards the click. Three targets are overridden below to run on a
        // background thread and return at once: updatePublicSwitch, updateRainNotification and
        // updateBatteryNotification. The other targets run on the main thread exactly as the
        // parent defines them.
        if (modifyCurrentLocation != null) {
            modifyCurrentLocation.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    recalibrate();
                }

            });
        }
        if (searchableSwitch!= null) {
            searchableSwitch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    updatePublicSwitch();
                }

            });
        }
        if (rainSwitch!= null) {
            rainSwitch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    updateRainNotification();
                }

            });
        }
        if (batterySwitch!= null) {
            batterySwitch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    updateBatteryNotification();
                }

            });
        }
        if (deleteMyDevice!= null) {
            deleteMyDevice.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    showDeleteDeviceDialog();
                }

            });
        }
        if (routerConnectionRestButton!= null) {
            routerConnectionRestButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    resetRouter();
                }

            });
        }
        if (indoorValueView!= null) {
            indoorValueView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    showDeleteIndoorDialog();
                }

            });
        }
        // This switch calls refreshBoundedStorm, which is not wrapped here. Only
        // updateBoundedStorm is moved to a background thread.
        if (boundedStormSwitch!= null) {
            boundedStormSwitch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    refreshBoundedStorm();
                }

            });
        }
        if (statusText!= null) {
            statusText.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    showRebindDialog();
                }

            });
        }
        if (detailText!= null) {
            detailText.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    showDeleteStormDialog();
                }

            });
        }
        // Called last, so the page setup sees every field assigned and every listener attached.
        initPage();
    }

    @Override
    public void updateBatteryNotification() {
        // Queues the parent method on the BackgroundExecutor pool with a zero delay and returns
        // immediately, so the caller, usually a click handler, never blocks on it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                // Catches any Throwable, errors included, and passes it to the default uncaught
                // exception handler for the worker thread, so a failure is not silently swallowed
                // inside the executor.
                try {
                    UserSettingDeviceActivity_.super.updateBatteryNotification();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void onDeviceNameSaved() {
        // Posts the parent callback to the main thread with a zero delay. It runs from the main
        // queue after this call returns, not inline, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.onDeviceNameSaved();
            }

        }
        , 0);
    }

    @Override
    public void updatePublicSwitch() {
        // Same background hand-off as updateBatteryNotification. Two quick taps queue two separate
        // runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.updatePublicSwitch();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateRainNotification() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.updateRainNotification();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateBoundedStorm() {
        // Moves the parent work off the main thread. Because only the UI callbacks are posted
        // back, any view changes the parent makes must go through them, for example
        // setBoundedStormSwitch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.updateBoundedStorm();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void showAlreadyPaired() {
        // Posted to the main thread so background work may call it directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.showAlreadyPaired();
            }

        }
        , 0);
    }

    @Override
    public void dismissSavingDialog() {
        // Posted like showSavingDialog, so a show followed by a dismiss from the same thread runs
        // in that order on the main queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.dismissSavingDialog();
            }

        }
        , 0);
    }

    @Override
    protected void loadDeviceList() {
        // Device list loading runs off the main thread. Results must reach the screen through the
        // posted callbacks in this class.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.loadDeviceList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void startHardReset() {
        // Runs on the main thread, unlike resetRouter, which the click handler calls directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.startHardReset();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocation() {
        // Background run of the parent location update. Its address and dialog results come back
        // through showAddress and dismissLocationDialog, which are posted to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.updateLocation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void closePage() {
        // Posted so a background task can close the page. It runs after any callbacks already
        // queued before it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.closePage();
            }

        }
        , 0);
    }

    @Override
    public void rebindStorm(final String mac) {
        // mac is final so the anonymous task can still read it after this method has returned.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.rebindStorm(mac);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void showAddress(final String address) {
        // address is captured when the call is made. The text shown is whatever value was passed,
        // even if it is posted from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.showAddress(address);
            }

        }
        , 0);
    }

    @Override
    public void showSavingDialog(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.showSavingDialog(msg);
            }

        }
        , 0);
    }

    @Override
    public void removeIndoorDevice() {
        // Removal runs off the main thread. The parent is then expected to report back through
        // onIndoorRemoved, which is posted to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.removeIndoorDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void onIndoorRemoved() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.onIndoorRemoved();
            }

        }
        , 0);
    }

    @Override
    public void removeStormDevice() {
        // Same pattern as removeIndoorDevice, with onStormRemoved as its main-thread callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.removeStormDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void onStormRemoved() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.onStormRemoved();
            }

        }
        , 0);
    }

    @Override
    protected void dismissLocationDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.dismissLocationDialog();
            }

        }
        , 0);
    }

    @Override
    public void setBoundedStormSwitch(final boolean checked) {
        // Lets background code, such as updateBoundedStormSwitch, set the switch state without
        // touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.setBoundedStormSwitch(checked);
            }

        }
        , 0);
    }

    @Override
    protected void toggleKeyboard(final boolean isEnabled) {
        // The only posted callback with a delay: the parent method runs 1000 ms later. Two calls
        // within that second both run, in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.toggleKeyboard(isEnabled);
            }

        }
        , 1000);
    }

    @Override
    public void saveDeviceName(final String name) {
        // name is captured when the call is made. After the background save, onDeviceNameSaved is
        // the main-thread callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.saveDeviceName(name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateBoundedStormSwitch(final String mac) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.updateBoundedStormSwitch(mac);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void removeDevice() {
        // Background removal of this device. onDeviceDeleted, posted to the main thread, carries
        // the id back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.removeDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void onDeviceDeleted(final String deviceId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.onDeviceDeleted(deviceId);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final Exception e) {
        // The exception object is handed unchanged to the parent on the main thread, so any thread
        // can report an error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserSettingDeviceActivity_.super.showError(e);
            }

        }
        , 0);
    }

    @Override
    protected void saveLocation(final GeoAddress geoAddress) {
        // geoAddress is captured final for the background task. The parent receives the same
        // reference that was passed in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingDeviceActivity_.super.saveLocation(geoAddress);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
