/*
 * Binds the views and click handlers for the device map screen. onCreate registers this activity
 * with its own OnViewChangedNotifier while that notifier is current, then restores the previous
 * one. The base onCreate calls the overridden setContentView, which notifies. onViewChanged then
 * finds the title bar views and the MapView, wires the location button to closeMap, and calls
 * refresh, which loads the device and starts the map.
 */
package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.R;
import com.google.android.gms.maps.MapView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class DeviceDetailMapActivity_ extends DeviceDetailMapBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    public DeviceDetailMapActivity_() {
        new HashMap();
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(presenter);
        initDependencies(bundle);
        // The base onCreate inflates the layout through the overridden setContentView, so the view
        // lookup and refresh run inside this call.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        presenter.notifyViewChanged(this);
    }

    private void initDependencies(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewChanged(HasViews viewfinder) {
        backButton = (TextView) viewfinder.internalFindViewById(R.id.titleBarBack);
        locationView = (TextView) viewfinder.internalFindViewById(R.id.titleBarFunctionName);
        nameView = (TextView) viewfinder.internalFindViewById(R.id.titleBarDeviceName);
        mapView = (MapView) viewfinder.internalFindViewById(R.id.map);
        View locationButton = viewfinder.internalFindViewById(R.id.titleBarLocation);
        // The null check tolerates a layout without a location button. The back button gets its
        // handler from the base showDeviceInfo instead.
        if (locationButton != null) {
            locationButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    closeMap();
                }
            });
        }
        refresh();
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        presenter.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        presenter.notifyViewChanged(this);
    }
}
