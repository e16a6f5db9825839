/*
 * Shows a list of devices that lie within a fixed radius of the device passed in the launching
 * intent. refreshContent binds the adapter to the devices list and then reads the intent device,
 * whose coordinates feed loadNearbyDevices. That method filters the session cache's map list and
 * passes the result to showDevices, which copies it into the adapter's backing list and switches
 * the MultiStateView. The view fields and titlePrefix are not assigned here, so they must be set
 * before refreshContent runs. setupAdapter must run before showDevices, because showDevices
 * notifies nearbyAdapter.
 */
package com.welbetec.android.activities.common;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.ui.adapter.ItemBindingAdapter;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.android.utils.GeoUtils;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityDetailNearbyBaseActivity extends BaseActivity {

    ListView listView;
    TextView cityNameView;
    MultiStateView stateView;
    /**
     * Backing list owned by nearbyAdapter. showDevices replaces its contents in place instead of
     * swapping the reference, so the adapter always sees the same list object.
     */
    private List<DeviceInfo> devices;
    private ItemBindingAdapter<DeviceInfo> nearbyAdapter;
    /**
     * Reentry guard for selectDevice: true means a selection may proceed.
     */
    boolean ready;
    String titlePrefix;

    public CityDetailNearbyBaseActivity() {
        devices = new ArrayList();
        new DeviceInfo();
        ready = true;
    }

    private void loadIntentDevice() {
        // Precondition: the launching intent carries an extras bundle. If no DeviceInfo is stored
        // under DeviceInfo.KEY, the screen goes to state 2.
        DeviceInfo deviceinfo = (DeviceInfo)getIntent().getExtras().getSerializable(DeviceInfo.KEY);
        if (deviceinfo != null) {
            // String.valueOf turns a null titlePrefix into the text "null" instead of failing. For
            // example, prefix "Near " and city "Oslo" give "Near Oslo".
            cityNameView.setText((new StringBuilder(String.valueOf(titlePrefix))).append(deviceinfo.getCityName()).toString());
            double latitude;
            // A missing latitude or longitude falls back to 0.0, so such a device searches around
            // that coordinate instead of aborting.
            if (deviceinfo.getLAT() == null)
                latitude = 0.0D;
            else
                latitude = deviceinfo.getLAT().doubleValue();
            double longitude;
            if (deviceinfo.getLON() == null)
                longitude = 0.0D;
            else
                longitude = deviceinfo.getLON().doubleValue();
            loadNearbyDevices(latitude, longitude);
            return;
        } else {
            stateView.setViewState(2);
            return;
        }
    }

    private void setupAdapter() {
        // Rows are bound from devices, so the list must be filled before notifyDataSetChanged is
        // called.
        nearbyAdapter = new ItemBindingAdapter<DeviceInfo>(this, devices, R.layout.common_device_small_picture_list_item) {

            public void bindViewHolder(ViewHolder viewholder, DeviceInfo deviceinfo) {
                if (deviceinfo == null) {
                    return;
                }
                // Devices that report data show their remote image; the others get the waiting
                // placeholder.
                if (deviceinfo.hasData())
                    viewholder.setImageUrl(R.id.common_device_camera_picture, deviceinfo.getImageUrl());
                else
                    viewholder.setImageResource(R.id.common_device_camera_picture, R.drawable.placeholder_waiting);
                viewholder.setText(R.id.common_device_temperature, deviceinfo.getTemperatureWithDegree());
                viewholder.setText(R.id.common_device_temperature_time, deviceinfo.getUpdateTimeString());
                viewholder.setText(R.id.common_device_locationname, deviceinfo.getLocationNameNoStreet());
                viewholder.setText(R.id.common_device_devicename, deviceinfo.getDeviceName());
                viewholder.setText(R.id.common_device_follownum, deviceinfo.getNumOfFollowerString());
                // 8 is the platform's View.GONE, so the forecast min and max fields of the shared
                // row layout are hidden and take no space on this screen.
                viewholder.findView(R.id.common_device_forecast_today_min).setVisibility(8);
                viewholder.findView(R.id.common_device_forecast_today_max).setVisibility(8);
            }
        };
        listView.setAdapter(nearbyAdapter);
    }

    public void loadNearbyDevices(double latitude, double longitude) {
        // Candidates come only from the session-wide cached map list; nothing is fetched here.
        List list = UserSessionCache.getAllMapList();
        ArrayList nearbyDevices = new ArrayList();
        int i = 0;
        if (DateTimeUtils.isNotEmptyList(list)) {
            Iterator iterator = list.iterator();
            // Keep at most 50 devices closer than 8046 metres
            do {
                if (!iterator.hasNext())
                    break;
                DeviceInfo deviceinfo = (DeviceInfo)iterator.next();
                // Devices missing either coordinate are skipped and do not count towards the
                // limit.
                if (deviceinfo.getLAT() == null || deviceinfo.getLON() == null)
                    continue;
                if (GeoUtils.distanceBetween(latitude, longitude, deviceinfo.getLAT().doubleValue(), deviceinfo.getLON().doubleValue()) < 8046D) {
                    nearbyDevices.add(deviceinfo);
                    i++;
                }
                // The count check follows the add, so the loop stops right after the 50th match.
                // With 70 matches, only the first 50 in iteration order are kept, not the closest
                // 50.
                if (i >= 50)
                    break;
            } while (true);
        }
        // An empty or null cache still reaches showDevices, which then shows state 2.
        showDevices(nearbyDevices);
    }

    public void refreshContent() {
        setupAdapter();
        loadIntentDevice();
    }

    public void resetReady() {
        ready = true;
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Only inflates the layout; the view fields and the refreshContent call are wired elsewhere.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.city_detail_nearby);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * With a non-empty list, the backing list is refilled and the adapter notified. Otherwise the
     * old rows stay in devices while the view switches to state 2.
     */
    public void showDevices(List<DeviceInfo> list) {
        if (DateTimeUtils.isNotEmptyList(list)) {
            devices.clear();
            devices.addAll(list);
            nearbyAdapter.notifyDataSetChanged();
            stateView.setViewState(0);
            return;
        } else {
            stateView.setViewState(2);
            return;
        }
    }

    public void selectDevice(DeviceInfo deviceinfo) {
        // ready is cleared during navigation and restored through resetReady. A null device skips
        // navigation but still re-enables selection.
        if (ready) {
            ready = false;
            if (deviceinfo != null)
                Navigator.from(this).toDeviceDetail(deviceinfo);
            resetReady();
        }
    }

}
