/*
 * Extends CityDetailNearbyBaseActivity with the same set-up order. onCreate installs this
 * instance's view-change notifier around init_ and the parent's onCreate, and init_ reads the
 * title prefix string. A later setContentView triggers onViewChanged, which binds the title, list
 * and multi-state views, wires the return button and list taps, then calls refreshContent().
 * loadNearbyDevices runs the parent's lookup on a background thread, while showDevices and
 * resetReady run the parent's code on the main thread, the latter after a delay.
 */
package com.welbetec.android.activities.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CityDetailNearbyActivity_
    extends CityDetailNearbyBaseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in before init_ lets registerOnViewChangedListener attach this
        // activity; restoring it afterwards leaves the static current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // titlePrefix is set before any layout is bound, so refreshContent(), which runs from
        // onViewChanged, can already use it.
        titlePrefix = resources_.getString(R.string.detail_city_nearby_title);
        AsyncEventTracker.create(this, null);
        com.welbetec.android.api.ContextUserApi.create(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cityNameView = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        listView = ((ListView) hasViews.internalFindViewById(R.id.nearby_listview));
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        View nearby_return = hasViews.internalFindViewById(R.id.nearby_return);
        if (nearby_return!= null) {
            nearby_return.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CityDetailNearbyActivity_.this.closeActivity();
                }

            }
            );
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tapped row's adapter item is cast to DeviceInfo; an adapter that returns
                    // another type would throw ClassCastException here.
                    CityDetailNearbyActivity_.this.selectDevice(((DeviceInfo) adapterView.getAdapter().getItem(position)));
                }

            }
            );
        }
        // refreshContent() runs each time a content view is set, after the list's click listener
        // is in place.
        refreshContent();
    }

    @Override
    public void showDevices(final List<DeviceInfo> deviceInfo) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailNearbyActivity_.super.showDevices(deviceInfo);
            }

        }
        , 0L);
    }

    @Override
    public void loadNearbyDevices(final double latitude, final double longitude) {
        // Latitude and longitude are captured as final values. The parent's lookup runs on a
        // BackgroundExecutor thread, and any Throwable goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CityDetailNearbyActivity_.super.loadNearbyDevices(latitude,longitude);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void resetReady() {
        // The parent's resetReady runs on the main thread 2000 ms after the call rather than
        // immediately.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CityDetailNearbyActivity_.super.resetReady();
            }

        }
        , 2000L);
    }

}
