/*
 * Shows one device's position on a Google map. refresh reads the DeviceInfo from the intent, fills
 * the title views and back handler, then setupMap drives the MapView lifecycle by hand and
 * requests the map asynchronously. configureMap places a custom marker with a text info window and
 * caps the zoom at 13. mapCreated records whether mapView.onCreate has run, so the activity's
 * resume, pause and destroy callbacks forward only to a map that exists.
 */
package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.app.AppContext;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.welbetec.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class DeviceDetailMapBaseActivity extends BaseActivity {

    /**
     * Starts as an empty DeviceInfo so the map code has an object before loadDevice replaces it.
     */
    private DeviceInfo device = new DeviceInfo();
    /**
     * Bundle received in onCreate, later passed to mapView.onCreate in setupMap.
     */
    private Bundle savedState;
    private boolean mapCreated;
    TextView backButton;
    TextView locationView;
    TextView nameView;
    MapView mapView;

    private void loadDevice() {
        // Without a device, only a toast is shown: the map is never created and mapCreated stays
        // false.
        DeviceInfo deviceinfo = (DeviceInfo)getIntent().getExtras().getSerializable(DeviceInfo.KEY);
        if (deviceinfo != null) {
            device = deviceinfo;
            showDeviceInfo();
            setupMap();
            return;
        } else {
            showToast(getString(R.string.detail_map_data_error));
            return;
        }
    }

    public void refresh() {
        loadDevice();
    }

    public void setupMap() {
        // The MapView must receive onCreate and onResume from the activity. mapCreated is set
        // between the two so later lifecycle callbacks forward as well.
        mapView.onCreate(savedState);
        mapCreated = true;
        mapView.onResume();
        // configureMap runs once the map is ready, which may be after this method returns.
        mapView.getMapAsync(new OnMapReadyCallback() {

            public void onMapReady(GoogleMap map) {
                configureMap(map);
            }
        });
    }

    public void showDeviceInfo() {
        locationView.setText(device.getLocationNameNoStreet());
        nameView.setText(device.getDeviceName());
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Analytics.sendEvent("DetailPage", "close map");
                finish();
            }
        });
    }

    /**
     * Sends the same analytics event and finishes, like the back button set up in showDeviceInfo.
     */
    public void closeMap() {
        Analytics.sendEvent("DetailPage", "close map");
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_detail_map);
        savedState = bundle;
        // Initialises the Maps SDK so BitmapDescriptorFactory and CameraUpdateFactory can be used.
        MapsInitializer.initialize(this);
    }

    protected void onResume() {
        super.onResume();
        if (mapCreated) {
            mapView.onResume();
        }
    }

    protected void onPause() {
        // Pause is forwarded before super.onPause, the reverse of resume, which forwards after
        // super.
        if (mapCreated) {
            mapView.onPause();
        }
        super.onPause();
    }

    protected void onDestroy() {
        if (mapCreated) {
            mapView.onDestroy();
            // Cleared so that mapCreated no longer reports a live map.
            mapCreated = false;
        }
        super.onDestroy();
    }

    private void configureMap(final GoogleMap map) {
        try
        {
            map.setMyLocationEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.clear();
            // Without both coordinates, the map stays cleared with no marker and no camera move.
            if (device.getLAT() != null && device.getLON() != null)
            {
                LatLng latlng = new LatLng(device.getLAT().doubleValue(), device.getLON().doubleValue());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.detail_map_marker));
                markerOptions.position(latlng);
                Marker marker = map.addMarker(markerOptions);
                // getInfoWindow returning null keeps the default frame, while getInfoContents
                // supplies a fixed-width TextView showing the location name.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    public View getInfoWindow(Marker shownMarker)
                    {
                        return null;
                    }

                    public View getInfoContents(Marker shownMarker)
                    {
                        TextView textview = new TextView(DeviceDetailMapBaseActivity.this);
                        textview.setWidth(AppContext.getDimensionPixelSize(R.dimen.x160));
                        textview.setTextColor(getResources().getColor(R.color.global_dark_gray));
                        textview.setText(device.getLocationNameNoStreet());
                        return textview;
                    }
                });
                // The initial camera centres on the device at zoom 13, the same level the listener
                // below caps to.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13F));
                // Do not let the camera zoom in further than level 13
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                public void onCameraChange(CameraPosition cameraposition)
                {
                    // For example, a pinch to zoom 15 triggers an animation back to 13; zooming
                    // out is unaffected.
                    if (cameraposition.zoom > 13F)
                        map.animateCamera(CameraUpdateFactory.zoomTo(13F));
                }
                });
                // Opens the info window at once so the location name shows without a tap.
                marker.showInfoWindow();
            }
        }
        catch(Exception exception) { }
    }


}
