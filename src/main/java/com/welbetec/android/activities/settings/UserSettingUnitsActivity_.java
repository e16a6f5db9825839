/*
 * Extends UnitSettingsPage and splits its work between threads. Each set…Unit call and
 * refreshSettings run through BackgroundExecutor, while showError, onSaveComplete and the two
 * selection methods are posted to the UI thread through UiThreadExecutor. onCreate registers this
 * activity with its own OnViewChangedNotifier and creates settingsApi. Each setContentView
 * overload then notifies that notifier, which calls onViewChanged to look up the option views,
 * attach click handlers and call setupViews. Failures in background tasks go to the default
 * uncaught-exception handler.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.welbetec.R;

import java.util.HashMap;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserSettingUnitsActivity_ extends UnitSettingsPage implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in initApi; calling notifyViewChanged on it runs
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public UserSettingUnitsActivity_() {
        new HashMap<>();
    }

    @Override
    public void refreshSettings() {
        // The 500 ms delay argument postpones the parent refresh, which then runs off the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500L, "") {

            @Override
            public void execute() {
                try {
                    UserSettingUnitsActivity_.super.refreshSettings();
                } catch (Throwable throwable) {
                    // The throwable is handed to the default uncaught-exception handler, so a
                    // failure on the background thread is reported rather than lost inside the
                    // task.
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle onBinder) {
        // replaceNotifier makes viewBinder the current notifier so the registration inside initApi
        // lands on it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // settingsApi is assigned before the parent's onCreate runs.
        initApi(onBinder);
        super.onCreate(onBinder);
        OnViewChangedNotifier.replaceNotifier(injector);
        // Inflating the layout fires onViewChanged, so views are bound and setupViews is called
        // once the layout exists.
        setContentView(R.layout.user_setting_units);
    }

    @Override
    protected void onSaveComplete() {
        // Posted to the UI thread with no delay, so the parent's completion handling runs there
        // whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserSettingUnitsActivity_.super.onSaveComplete();
            }

        }, 0L);
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // Each setContentView overload notifies, so bindings are redone whenever the content view
        // is replaced.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    protected void setRainfallUnit(final boolean b) {
        // The flag is passed through unchanged, and the parent setter runs on a background thread
        // without delay; the other unit setters follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserSettingUnitsActivity_.super.setRainfallUnit(b);
                } catch (Throwable throwable) {
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

    @Override
    protected void setTemperatureUnit(final boolean b) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserSettingUnitsActivity_.super.setTemperatureUnit(b);
                } catch (Throwable throwable) {
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

    @Override
    protected void setWindSpeedUnit(final boolean b) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserSettingUnitsActivity_.super.setWindSpeedUnit(b);
                } catch (Throwable throwable) {
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    protected void showError(final Exception error) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserSettingUnitsActivity_.super.showError(error);
            }

        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // The unchecked cast means a wrong expected type fails only where the result is assigned.
        return (T) findViewById(viewId);
    }

    @Override
    public void setRightSelected(final TextView selected, final TextView unSelected) {
        // The parent's highlight change runs on the UI thread, even when this is called from a
        // background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserSettingUnitsActivity_.super.setRightSelected(selected, unSelected);
            }

        }, 0L);
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        viewBinder.notifyViewChanged((HasViews) this);
    }

    private void initApi(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Runs while viewBinder is the current notifier, so this activity's onViewChanged is tied
        // to viewBinder.
        settingsApi = ContextUserApi.create(this, null);
    }

    @Override
    protected void setPressureUnit(final boolean b) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserSettingUnitsActivity_.super.setPressureUnit(b);
                } catch (Throwable throwable) {
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup gives null when the id is not in the inflated layout; each listener below is
        // attached only if its view was found.
        fahrenheitOption = (TextView) finder.internalFindViewById(R.id.units_fahrenheit);
        celsiusOption = (TextView) finder.internalFindViewById(R.id.units_celsius);
        miOption = (TextView) finder.internalFindViewById(R.id.units_mi);
        kmOption = (TextView) finder.internalFindViewById(R.id.units_km);
        // The pressure "on" option is bound to the mbar view and "off" to the inch view. For wind
        // speed, "on" is kph and "off" is mph; for rainfall, "on" is mm and "off" is inches.
        pressureOnOption = (TextView) finder.internalFindViewById(R.id.units_mbar);
        pressureOffOption = (TextView) finder.internalFindViewById(R.id.units_in);
        windSpeedOnOption = (TextView) finder.internalFindViewById(R.id.units_kph);
        windSpeedOffOption = (TextView) finder.internalFindViewById(R.id.units_mph);
        rainfallOnOption = (TextView) finder.internalFindViewById(R.id.units_rain_mm);
        rainfallOffOption = (TextView) finder.internalFindViewById(R.id.units_rain_in);
        closeButton = (TextView) finder.internalFindViewById(R.id.titleBarBack);
        TextView footerView = (TextView) finder.internalFindViewById(R.id.titleBarFunctionName);

        TextView celsiusView = this.celsiusOption;
        if (celsiusView != null) {
            celsiusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.onCelsiusClick();
                }

            });
        }
        TextView fahrenheitView = this.fahrenheitOption;
        if (fahrenheitView != null) {
            fahrenheitView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onFahrenheitClick();
                }

            });
        }
        TextView kmView = this.kmOption;
        if (kmView != null) {
            kmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onKmClick();
                }

            });
        }
        TextView milesView = this.miOption;
        if (milesView != null) {
            milesView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onMiClick();
                }

            });
        }
        TextView mbarView = this.pressureOnOption;
        if (mbarView != null) {
            mbarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onPressureOnClick();
                }

            });
        }
        TextView inchesView = this.pressureOffOption;
        if (inchesView != null) {
            inchesView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onPressureOffClick();
                }

            });
        }
        TextView kphView = this.windSpeedOnOption;
        if (kphView != null) {
            kphView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onWindSpeedOnClick();
                }

            });
        }
        TextView mphView = this.windSpeedOffOption;
        if (mphView != null) {
            mphView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onWindSpeedOffClick();
                }

            });
        }
        TextView rainMmView = this.rainfallOnOption;
        if (rainMmView != null) {
            rainMmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onRainfallOnClick();
                }

            });
        }
        TextView rainInView = this.rainfallOffOption;
        if (rainInView != null) {
            rainInView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.onRainfallOffClick();
                }

            });
        }
        // setupViews runs after every view and listener is in place, and again on each later
        // notification.
        setupViews();
    }

    @Override
    public void setLeftSelected(final TextView selected, final TextView unSelected) {
        // The parent's highlight change runs on the UI thread, whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserSettingUnitsActivity_.super.setLeftSelected(selected, unSelected);
            }

        }, 0L);
    }

    @Override
    protected void setDistanceUnit(final boolean b) {
        // The distance flag is applied by the parent on a background thread, with any failure
        // passed to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserSettingUnitsActivity_.super.setDistanceUnit(b);
                } catch (Throwable throwable) {
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

}
