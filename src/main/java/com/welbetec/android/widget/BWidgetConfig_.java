/*
 * Extends WidgetConfigActivity so that device loading and widget updates run on
 * BackgroundExecutor. View updates, errors and reloads are posted to the UI thread through
 * UiThreadExecutor. Each override calls the superclass method inside its task. In onCreate the
 * device API is created before the superclass runs, and the view fields are bound only when
 * setContentView fires this instance's notifier, which runs onViewChanged and then setup().
 */
package com.welbetec.android.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class BWidgetConfig_ extends com.welbetec.android.widget.WidgetConfigActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier. onCreate installs it globally just long enough for initDependencies
     * to register this activity as its listener.
     */
    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();

    public BWidgetConfig_() {
        new HashMap<>();
    }

    @Override
    public void loadDevices() {
        // Zero delay. The superclass method runs on a worker thread, and loadDevices returns to
        // its caller at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    BWidgetConfig_.super.loadDevices();
                } catch (Throwable t) {
                    // Any failure, including an Error, is handed to the default uncaught-exception
                    // handler instead of ending inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
        );
    }

    @Override
    public void refreshDevices() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    BWidgetConfig_.super.refreshDevices();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
        );
    }

    @Override
    protected void updateViews() {
        // Callable from the background methods above, because the superclass body is posted to the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BWidgetConfig_.super.updateViews();
            }

        }, 0L);
    }

    @Override
    public void reload(){
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BWidgetConfig_.super.reload();
            }

        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The notifier is swapped in before initDependencies registers the
        // listener and restored after super.onCreate, so the registration lands on this activity's
        // notifier. deviceApi is set before super.onCreate, but the view fields stay null until
        // setContentView below runs.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.widget_config_layout);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the content is set. Replacing the content
        // therefore rebinds every view field and runs setup() again.
        viewChangeNotifier.notifyViewChanged(this);
    }

    @Override
    protected void showError(final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BWidgetConfig_.super.showError(e);
            }

        }, 0L);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangeNotifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The HasViews lookup that onViewChanged uses; it returns null when the id is absent from
        // the current content.
        return findViewById(id);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangeNotifier.notifyViewChanged(this);
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        deviceApi = SkyDeviceApiImpl.create(this, null);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The casts assume the layout's view types, and an id missing from the layout leaves its
        // field null.
        deviceList = ((ListView) finder.internalFindViewById(R.id.widget_config_listview));
        stateView = ((MultiStateView) finder.internalFindViewById(R.id.multiStateView));
        confirmButton = ((Button) finder.internalFindViewById(R.id.widget_config_add));
        pictureView = ((ImageView) finder.internalFindViewById(R.id.widget_device_picture));
        temperatureView = ((TextView) finder.internalFindViewById(R.id.widget_device_temperature));
        cityView = ((TextView) finder.internalFindViewById(R.id.widget_device_locationname));
        nameView = ((TextView) finder.internalFindViewById(R.id.widget_device_name));
        View view = finder.internalFindViewById(R.id.retry);
        // Listeners are attached only to views that exist, so a layout without a retry view or
        // confirm button still binds.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retry();
                }
            });
        }
        if (confirmButton!= null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmSelection();
                }
            });
        }
        // Called last, after every field above has been assigned.
        setup();
    }

    @Override
    public void showDeviceInfo(final DeviceInfo deviceInfo) {
        // The DeviceInfo is captured and shown on the UI thread, so it may come from a background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BWidgetConfig_.super.showDeviceInfo(deviceInfo);
            }

        }, 0L);
    }

    @Override
    protected void updateWidget(final DeviceInfo deviceInfo, final int appWidgetId) {
        // Runs on a worker thread, so the caller does not wait for the widget update to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    BWidgetConfig_.super.updateWidget(deviceInfo, appWidgetId);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
        );
    }

}
