/*
 * Lets the user pick one of their devices to show on an existing home-screen widget, preselecting
 * the device already saved for that widget id. reload marks the state view as loading and fills
 * devices, the list the adapter binds, and updateViews then restores the saved choice and shows
 * either the content or the empty state. Taps on a row or its radio button set selectedDeviceId,
 * which the adapter reads on every rebind. confirmSelection finds that device, and updateWidget
 * builds RemoteViews for it, pushes them to AppWidgetManager, saves the widget-to-device link and
 * closes the screen.
 */
package com.welbetec.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.notifications.NotificationMessage;
import com.welbetec.android.ui.adapter.ItemBindingAdapter;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CachedWidgetConfigActivity extends BaseActivity {

    ListView deviceList;

    MultiStateView stateView;

    Button confirmButton;

    ImageView pictureView;

    TextView temperatureView;

    TextView cityView;

    TextView nameView;

    SkyDeviceApi deviceApi;

    /**
     * Widget being configured, read from the launching intent in onCreate; also the key for the
     * saved device id and the PendingIntent request code.
     */
    int appWidgetId;
    AppWidgetManager widgetManager;

    /**
     * Passed to the adapter at construction; the code only changes it in place and then calls
     * notifyDataSetChanged to redraw.
     */
    private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    private ItemBindingAdapter<DeviceInfo> deviceAdapter;
    /**
     * Id of the chosen device; starts as the empty string and is set only by restoreSelection or a
     * tap.
     */
    private String selectedDeviceId = "";


    public void confirmSelection() {
        // With an empty list the screen just closes; otherwise the first device whose id equals
        // selectedDeviceId is pushed to the widget, and if none matches nothing happens and the
        // screen stays open.
        if (devices.size() > 0) {
            for (DeviceInfo deviceInfo : devices) {
                if (deviceInfo != null && deviceInfo.getDeviceID().equals(selectedDeviceId)) {
                    showProgress();
                    updateWidget(deviceInfo, appWidgetId);
                    break;
                }
            }
        } else {
            finish();
        }
    }

    public void setup() {
        // initAdapter must run before reload, because updateViews calls notifyDataSetChanged on
        // deviceAdapter; deviceList, stateView, confirmButton and deviceApi must already be set.
        initAdapter();
        reload();
        confirmButton.setText(getResources().getString(R.string.widget_update_button));
    }

    public void restoreSelection() {
        String cachedDeviceId = UserSessionCache.getWidgetId(appWidgetId);
        if (DateTimeUtils.isNotBlank(cachedDeviceId)) {
            // Strip quotes from the cached device id
            String deviceIdToUse = cachedDeviceId.replace("\"", "");
            // For example, a cached value of d1 wrapped in double quotes is compared as d1; if no
            // loaded device matches, selectedDeviceId and the detail views stay as they were.
            for (DeviceInfo item : devices) {
                if (item.getDeviceID().equals(deviceIdToUse)) {
                    showDeviceInfo(item);
                    selectedDeviceId = deviceIdToUse;
                    break;
                }
            }
        }
    }

    /**
     * Fetches with false and appends the result to devices without clearing it first, then updates
     * the views; an API error switches the state view to its error layout instead.
     */
    public void loadDevices() {
        try {
            List<DeviceInfo> deviceList = deviceApi.getUserDevices(false);
            if (DateTimeUtils.isNotEmptyList(deviceList)) {
                for (DeviceInfo skyObject : deviceList) {
                    devices.add(skyObject);
                }
            }
            updateViews();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    /**
     * Fetches with true and replaces the list contents with the result, then calls loadDevices,
     * which fetches again and appends its own result to the same list before updateViews runs.
     */
    public void refreshDevices() {
        try {
            List<DeviceInfo> deviceList = deviceApi.getUserDevices(true);
            devices.clear();
            if (DateTimeUtils.isNotEmptyList(deviceList)) {
                for (DeviceInfo skyObject : deviceList) {
                    devices.add(skyObject);
                }
            }
            loadDevices();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    void initAdapter() {
        // Each row is bound from the shared devices list, and selectedDeviceId is read at bind
        // time, so notifyDataSetChanged alone is enough to move the check mark.
        deviceAdapter = new ItemBindingAdapter<DeviceInfo>(this, devices,
                R.layout.widget_config_listview_item) {
            @Override
            public void bindViewHolder(ViewHolder helper, DeviceInfo item) {
                if (null == item) return;
                // Owner devices get the widget_your_device string appended directly after the city
                // name.
                if (item.isOwner()) {
                    String cityName = item.getCityName();
                    helper.setText(R.id.widget_config_listitem_locationname,
                            cityName + getResources().getString(R.string.widget_your_device));
                } else {
                    helper.setText(R.id.widget_config_listitem_locationname, item.getCityName());
                }
                if (selectedDeviceId.equals(item.getDeviceID())) {
                    helper.setChecked(R.id.widget_config_listitem_radiobutton, true);
                } else {
                    helper.setChecked(R.id.widget_config_listitem_radiobutton, false);
                }

                // The device id is stored in the radio button's tag, which is how
                // itemClickListener learns which row was tapped.
                helper.findView(R.id.widget_config_listitem_radiobutton).setTag(item.getDeviceID());
                helper.findView(R.id.widget_config_listitem_radiobutton).setOnClickListener(itemClickListener);
                // The row and its radio button share one listener, which tells them apart by view
                // id.
                helper.findView(R.id.widget_config_relativelayout).setOnClickListener(itemClickListener);
            }
        };
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Created as a field initializer, so it already exists when bindViewHolder first attaches it.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.widget_config_listitem_radiobutton: {
                    selectedDeviceId = (String)v.getTag();
                    break;
                }

                case R.id.widget_config_relativelayout: {
                    // Here v is the row layout, so the radio button is looked up inside it and
                    // checked by hand before its tag is read.
                    RadioButton radioButton = (RadioButton) v.findViewById(R.id.widget_config_listitem_radiobutton);
                    radioButton.setChecked(true);
                    selectedDeviceId = (String) radioButton.getTag();
                    break;
                }
            }

            // Shows the details of the new choice, then rebinds all rows so only the matching one
            // stays checked.
            for (DeviceInfo item : devices) {
                if (item.getDeviceID().equals(selectedDeviceId)) {
                    showDeviceInfo(item);
                    break;
                }
            }

            deviceAdapter.notifyDataSetChanged();
        }
    };

    protected void updateViews() {
        if (devices.size() > 0) {
            // Restored before notifyDataSetChanged so that the rebind already checks the saved
            // device.
            restoreSelection();
            deviceAdapter.notifyDataSetChanged();
            stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    public void reload() {
        stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        refreshDevices();
    }

    public void retry() {
        reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so leaving the screen any other way reports a cancelled configuration to the
        // widget host.
        setResult(RESULT_CANCELED);
        Bundle widgetIdExtras = getIntent().getExtras();
        if (null != widgetIdExtras) {
            appWidgetId = widgetIdExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // appWidgetId defaults to 0, the value of INVALID_APPWIDGET_ID, so a missing extras bundle
        // also ends here; finish does not return, so widgetManager is still assigned.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        widgetManager = AppWidgetManager.getInstance(this);
    }

    protected void showError(Exception ex) {
        // The exception is not used; only the state view changes.
        stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void showDeviceInfo(DeviceInfo item) {
        // Each detail view is set only for a non-blank value, so a blank field keeps the text of
        // the previously shown device.
        if (DateTimeUtils.isNotBlank(item.getTemperatureWithDegree())) {
            temperatureView.setText(item.getTemperatureWithDegree());
        }
        if (DateTimeUtils.isNotBlank(item.getCityName())) {
            cityView.setText(item.getCityName());
        }
        if (DateTimeUtils.isNotBlank(item.getDeviceName())) {
            nameView.setText(item.getDeviceName());
        }
        if (DateTimeUtils.isNotBlank(item.getImageUrl())) {

            // Loads the image as a 160 by 160 center crop, showing the placeholder while it loads
            // and on failure.
            Glide.with(this).load(item.getImageUrl()).override(160, 160).centerCrop()
                    .placeholder(R.drawable.no_image_placeholder).error(R.drawable.no_image_placeholder).into(pictureView);
        }
    }

    protected void updateWidget(DeviceInfo deviceInfo, int id) {
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_layout);

        // The picture is fetched and decoded on the calling thread; an IOException or an
        // undecodable stream leaves pictureBitmap null, and the widget image is then not set.
        Bitmap pictureBitmap = null;
        try (InputStream pictureStream = (InputStream) new URL(deviceInfo.getImageUrl()).getContent()) {
            pictureBitmap = BitmapFactory.decodeStream(pictureStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != pictureBitmap) {
            remoteViews.setImageViewBitmap(R.id.widget_device_picture, pictureBitmap);
        }
        remoteViews.setTextViewText(R.id.widget_device_temperature, deviceInfo.getTemperatureWithDegree());
        remoteViews.setTextViewText(R.id.widget_device_locationname, deviceInfo.getCityName());
        remoteViews.setTextViewText(R.id.widget_device_name, deviceInfo.getDeviceName());

        // The widget id is the request code, as in the periodic update, and FLAG_UPDATE_CURRENT
        // puts the current extras into that PendingIntent. Both intents below share this code.
        int requestCode = id;

        // Launch Intent
        Intent splashIntent = new Intent(this, com.welbetec.android.activities.intro.SplashIntroActivity_.class);

        NotificationMessage notificationMessage = new NotificationMessage();
        notificationMessage.setDeviceID(deviceInfo.getDeviceID());

        Bundle notificationBundle = new Bundle();
        notificationBundle.putSerializable(NotificationMessage.KEY, notificationMessage);
        splashIntent.putExtras(notificationBundle);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent splashPendingIntent = PendingIntent.getActivity(this,
                requestCode, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_device_picture, splashPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.widget_device_temperature, splashPendingIntent);

        // Setting Intent
        Intent settingIntent = new Intent(this,
                com.welbetec.android.widget.BWidgetEdit_.class);
        Bundle appWidgetIdBundle = new Bundle();
        // The id is stored boxed as an Integer, so reading it with getInt on the receiving side
        // works.
        appWidgetIdBundle.putSerializable(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        settingIntent.putExtras(appWidgetIdBundle);
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This intent targets a different class than splashIntent, so it yields a separate
        // PendingIntent and does not overwrite the launch one.
        PendingIntent settingPendingIntent = PendingIntent.getActivity(this,
                requestCode, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_device_setting, settingPendingIntent);

        // Replaces the whole widget view for this id with the views built above.
        widgetManager.updateAppWidget(id, remoteViews);

        // Saves the chosen device under this widget id; restoreSelection reads it on the next
        // visit, and BWidgetProvider removes it when the widget is deleted.
        UserSessionCache.putWidgetId(id, deviceInfo.getDeviceID());
        hideProgress();
        finish();
    }

}
