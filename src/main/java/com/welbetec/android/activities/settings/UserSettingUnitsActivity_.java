package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.api.ContextUserApi;
import com.welbetec.welbetec.R;

import java.util.HashMap;

/**
 * Overrides of the base page's actions. The unit setters hand their super call to f.a.a.a_2 inside
 * a try/catch; showError, onSaveComplete and the selection setters hand a Runnable to f.a.a.b_2
 * with no catch.
 */
public final class UserSettingUnitsActivity_ extends UnitSettingsPage implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2 {

    private final f.a.a.e.c_2 viewBinder = new f.a.a.e.c_2();

    public UserSettingUnitsActivity_() {
        new HashMap<>();
    }

    @Override
    public void refreshSettings() {
        // This is the only override here that passes 500L. The unit setters below pass 0L.
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 500L, "") {

            @Override
            public void a() {
                // Any Throwable from the super call is routed to the thread's default uncaught
                // exception handler rather than thrown back to the caller.
                try {
                    UserSettingUnitsActivity_.super.refreshSettings();
                } catch (Throwable throwable) {
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle onBinder) {
        // The value returned here is passed back at the end of onCreate, so these two calls must
        // stay paired around initApi and super.onCreate.
        f.a.a.e.c_2 injector = f.a.a.e.c_2.a(viewBinder);
        // settingsApi is assigned before super.onCreate runs.
        initApi(onBinder);
        super.onCreate(onBinder);
        f.a.a.e.c_2.a(injector);
        // The layout is set last. The overridden setContentView then passes this to viewBinder.
        setContentView(R.layout.user_setting_units);
    }

    @Override
    protected void onSaveComplete() {
        // The Runnable is handed over rather than run in place, so the super call may not have
        // happened when this method returns.
        f.a.a.b_2.a("", new Runnable() {

            @Override
            public void run() {
                UserSettingUnitsActivity_.super.onSaveComplete();
            }

        }, 0L);
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // This only runs once a layout is in place, because a(int) relies on findViewById, which
        // finds nothing before then. All three setContentView overloads do the same.
        viewBinder.a((f.a.a.e.a_2) this);
    }

    @Override
    protected void setWindSpeedUnit(final boolean b) {
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {

            @Override
            public void a() {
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
    protected void setTemperatureUnit(final boolean b) {
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {

            @Override
            public void a() {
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
    protected void setRainfallUnit(final boolean b) {
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {

            @Override
            public void a() {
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
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        viewBinder.a((f.a.a.e.a_2) this);
    }

    @Override
    protected void showError(final Exception error) {
        f.a.a.b_2.a("", new Runnable() {

            @Override
            public void run() {
                // Unlike the unit setters, a throw from this Runnable is not routed to the default
                // uncaught exception handler.
                UserSettingUnitsActivity_.super.showError(error);
            }

        }, 0L);
    }

    /**
     * The unchecked cast means a wrong target type only fails at the caller's assignment, with a
     * ClassCastException.
     */
    @Override
    public <T extends View> T a(int viewId) {
        // Returns null when the id is not in the current layout.
        return (T) findViewById(viewId);
    }

    @Override
    public void setRightSelected(final TextView selected, final TextView unSelected) {
        f.a.a.b_2.a("", new Runnable() {

            @Override
            public void run() {
                UserSettingUnitsActivity_.super.setRightSelected(selected, unSelected);
            }

        }, 0L);
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        viewBinder.a((f.a.a.e.a_2) this);
    }

    private void initApi(Bundle savedInstanceState) {
        f.a.a.e.c_2.a((f.a.a.e.b_2) this);
        settingsApi = ContextUserApi.getInstance(this, null);
    }

    @Override
    protected void setPressureUnit(final boolean b) {
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {

            @Override
            public void a() {
                try {
                    UserSettingUnitsActivity_.super.setPressureUnit(b);
                } catch (Throwable throwable) {
                    Thread thread = Thread.currentThread();
                    thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, throwable);
                }
            }

        });
    }

    /**
     * Fills every view field first and then attaches listeners. setupViews runs last, so it sees
     * all fields and listeners already set.
     */
    @Override
    public void a(f.a.a.e.a_2 finder) {
        fahrenheitView = (TextView) finder.a(R.id.units_fahrenheit);
        celsiusView = (TextView) finder.a(R.id.units_celsius);
        milesView = (TextView) finder.a(R.id.units_mi);
        kmView = (TextView) finder.a(R.id.units_km);
        mbarView = (TextView) finder.a(R.id.units_mbar);
        inchesView = (TextView) finder.a(R.id.units_in);
        kphView = (TextView) finder.a(R.id.units_kph);
        mphView = (TextView) finder.a(R.id.units_mph);
        rainMmView = (TextView) finder.a(R.id.units_rain_mm);
        rainInView = (TextView) finder.a(R.id.units_rain_in);
        backButton = (TextView) finder.a(R.id.titleBarBack);
        TextView footerView = (TextView) finder.a(R.id.titleBarFunctionName);

        TextView celsiusView = this.celsiusView;
        // A view whose id is absent from the layout stays null and gets no listener. The same rule
        // applies to each view below.
        if (celsiusView != null) {
            celsiusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserSettingUnitsActivity_.this.selectCelsius();
                }

            });
        }
        TextView fahrenheitView = this.fahrenheitView;
        if (fahrenheitView != null) {
            fahrenheitView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectFahrenheit();
                }

            });
        }
        TextView kmView = this.kmView;
        if (kmView != null) {
            kmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectKilometers();
                }

            });
        }
        TextView milesView = this.milesView;
        if (milesView != null) {
            milesView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectMiles();
                }

            });
        }
        TextView mbarView = this.mbarView;
        if (mbarView != null) {
            mbarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectPressureOn();
                }

            });
        }
        TextView inchesView = this.inchesView;
        if (inchesView != null) {
            inchesView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectPressureOff();
                }

            });
        }
        TextView kphView = this.kphView;
        if (kphView != null) {
            kphView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectRainfallOn();
                }

            });
        }
        TextView mphView = this.mphView;
        if (mphView != null) {
            mphView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectRainfallOff();
                }

            });
        }
        TextView rainMmView = this.rainMmView;
        if (rainMmView != null) {
            rainMmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectWindSpeedOn();
                }

            });
        }
        TextView rainInView = this.rainInView;
        if (rainInView != null) {
            rainInView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserSettingUnitsActivity_.this.selectWindSpeedOff();
                }

            });
        }
        // Called only after every field and listener above has been set.
        setupViews();
    }

    @Override
    public void setLeftSelected(final TextView selected, final TextView unSelected) {
        // Like setRightSelected, this only queues the super call.
        f.a.a.b_2.a("", new Runnable() {

            @Override
            public void run() {
                UserSettingUnitsActivity_.super.setLeftSelected(selected, unSelected);
            }

        }, 0L);
    }

    @Override
    protected void setDistanceUnit(final boolean b) {
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {

            @Override
            public void a() {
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
