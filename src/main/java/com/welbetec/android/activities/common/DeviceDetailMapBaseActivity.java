package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.framework.AppContext;
import com.welbetec.android.framework.activity.BaseActivity;
import com.welbetec.welbetec.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows one device on a map with its location and name in the title bar and a marker at its
 * coordinates.
 */
public class DeviceDetailMapBaseActivity extends BaseActivity {

    /**
     * Starts non-null so the fields read later never dereference null before loadDevice runs.
     */
    private DeviceInfo device = new DeviceInfo();
    private Bundle savedState;
    TextView backButton;
    TextView locationView;
    TextView nameView;
    MapView mapView;

    /**
     * Without a device in the intent, only a message is shown and the map is never set up.
     */
    private void loadDevice() {
        DeviceInfo deviceinfo = (DeviceInfo)getIntent().getExtras().getSerializable(DeviceInfo.KEY);
        if (deviceinfo != null) {
            device = deviceinfo;
            showDeviceInfo();
            // showDeviceInfo runs first so that device is already assigned when the map callback
            // reads it.
            setupMap();
            return;
        } else {
            showMessage(getString(R.string.detail_map_data_error));
            return;
        }
    }

    public void refresh() {
        loadDevice();
    }

    public void setupMap() {
        mapView.a(savedState);
        mapView.a();
        mapView.a(new com.google.android.gms.maps.e_2() {

            public void a(com.google.android.gms.maps.c_2 map) {
                configureMap(map);
            }
        });
    }

    public void showDeviceInfo() {
        locationView.setText(device.getLocationNameNoStreet());
        nameView.setText(device.getDeviceName());
        // The back button and closeMap both send the same analytics event before finishing.
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Analytics.sendEvent("DetailPage", "close map");
                finish();
            }
        });
    }

    public void closeMap() {
        Analytics.sendEvent("DetailPage", "close map");
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_detail_map);
        // Kept for setupMap.
        savedState = bundle;
        com.google.android.gms.maps.d_2.a(this);
    }

    private void configureMap(final com.google.android.gms.maps.c_2 map) {
        // Any exception during configuration is caught and ignored, so the remaining steps are
        // skipped silently.
        try
        {
            map.a(false);
            map.a(1);
            map.d().a(false);
            map.a();
            // The marker, info view and camera are set only when both coordinates are present.
            if (device.getLAT() != null && device.getLON() != null)
            {
                LatLng latlng = new LatLng(device.getLAT().doubleValue(), device.getLON().doubleValue());
                com.google.android.gms.maps.model.d_2 markerOptions = new com.google.android.gms.maps.model.d_2();
                markerOptions.a(com.google.android.gms.maps.model.b_2.a(2131230959));
                markerOptions.a(latlng);
                com.google.android.gms.maps.model.c_2 marker = map.a(markerOptions);
                map.a(new com.google.android.gms.maps.c_2.b_2() {

                    public View a(com.google.android.gms.maps.model.c_2 shownMarker)
                    {
                        return null;
                    }

                    public View b(com.google.android.gms.maps.model.c_2 shownMarker)
                    {
                        TextView textview = new TextView(DeviceDetailMapBaseActivity.this);
                        // The info view width comes from the x160 dimension, and its text is the
                        // location name.
                        textview.setWidth(AppContext.getDimensionPixelSize(R.dimen.x160));
                        textview.setTextColor(getResources().getColor(R.color.global_dark_gray));
                        textview.setText(device.getLocationNameNoStreet());
                        return textview;
                    }
                });
                // The camera starts on the device at zoom 13.
                map.b(com.google.android.gms.maps.b_2.a(latlng, 13F));
                // Do not let the camera zoom in further than level 13
                map.a(new com.google.android.gms.maps.c_2.c_3() {

                public void a(CameraPosition cameraposition)
                {
                    if (cameraposition.c > 13F)
                        map.a(com.google.android.gms.maps.b_2.a(13F));
                }
                });
                marker.c();
            }
        }
        catch(Exception exception) { }
    }


}
