/*
 * Serves as a widget configuration screen that lists the user's devices and preselects the first
 * one after every load. reload sets the loading state and fills devices, the list the adapter
 * binds, and updateViews picks the default and shows either the content or the empty state. Taps
 * on a row or its radio button change selectedDeviceId, which the adapter reads when rebinding.
 * confirmSelection draws the chosen device into the widget through updateWidget, stores the
 * widget-to-device link and finishes with RESULT_OK carrying the widget id.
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

public class WidgetConfigActivity extends BaseActivity {

    ListView deviceList;

    MultiStateView stateView;

    Button confirmButton;

    ImageView pictureView;

    TextView temperatureView;

    TextView cityView;

    TextView nameView;

    SkyDeviceApi deviceApi;

    /**
     * Taken from the launching intent in onCreate; used as the widget target, the cache key and
     * the PendingIntent request code.
     */
    int appWidgetId;
    AppWidgetManager widgetManager;

    /**
     * Handed to the adapter at construction; the code only changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    private ItemBindingAdapter<DeviceInfo> deviceAdapter;
    /**
     * Starts as the empty string; updateViews sets it to the first device's id, and taps change it
     * afterwards.
     */
    private String selectedDeviceId = "";


    public void confirmSelection() {
        // An empty list closes the screen with the cancelled result from onCreate; if no device
        // matches selectedDeviceId, nothing happens and the screen stays open.
        if (devices.size() > 0) {
            for (DeviceInfo deviceInfo : devices) {
                if (null != deviceInfo && deviceInfo.getDeviceID().equals(selectedDeviceId) ) {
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
        // initAdapter has to come first, since updateViews calls notifyDataSetChanged on
        // deviceAdapter.
        initAdapter();
        reload();
    }

    public void finishWithResult() {
        // RESULT_OK with the widget id in EXTRA_APPWIDGET_ID replaces the RESULT_CANCELED set in
        // onCreate and tells the host the setup succeeded.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        hideProgress();
        finish();
    }

    /**
     * Fetches with false and appends the result to devices without clearing it, then updates the
     * views; an API error shows the error layout instead.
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
     * Fetches with true and replaces the list contents, then calls loadDevices, which fetches
     * again and appends that result to the same list before updateViews runs.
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
        // Rows read selectedDeviceId at bind time, so notifyDataSetChanged alone moves the check
        // mark.
        deviceAdapter = new ItemBindingAdapter<DeviceInfo>(this, devices,
                R.layout.widget_config_listview_item) {
            @Override
            public void bindViewHolder(ViewHolder helper, DeviceInfo item) {
                if (null == item) return;
                // Owner devices get the widget_your_device string appended to the city name with
                // no separator.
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

                // The tag carries the device id, which itemClickListener reads to know which row
                // was tapped.
                helper.findView(R.id.widget_config_listitem_radiobutton).setTag(item.getDeviceID());
                helper.findView(R.id.widget_config_listitem_radiobutton).setOnClickListener(itemClickListener);
                helper.findView(R.id.widget_config_relativelayout).setOnClickListener(itemClickListener);
            }
        };
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Being a field initializer, it already exists when bindViewHolder attaches it to the rows.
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
                    // For a row tap, v is the row layout, so its radio button is found inside it,
                    // checked, and its tag read.
                    RadioButton radioButton = (RadioButton) v.findViewById(R.id.widget_config_listitem_radiobutton);
                    radioButton.setChecked(true);
                    selectedDeviceId = (String) radioButton.getTag();
                    break;
                }
            }

            // Shows the new choice's details, then rebinds the rows so only that one stays
            // checked.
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
            // Every load resets the choice to the first device, so a reload discards an earlier
            // tap; a null first entry leaves the selection as it was.
            if (null != devices.get(0)) {
                selectedDeviceId = devices.get(0).getDeviceID();
                showDeviceInfo(devices.get(0));
            }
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
        // Set first, so backing out or finishing early reports a cancelled configuration.
        setResult(RESULT_CANCELED);
        Bundle widgetIdExtras = getIntent().getExtras();
        if (null != widgetIdExtras) {
            appWidgetId = widgetIdExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // appWidgetId defaults to 0, which equals INVALID_APPWIDGET_ID, so missing extras also end
        // here; finish does not return, so widgetManager is still assigned.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        widgetManager = AppWidgetManager.getInstance(this);
    }

    protected void showError(Exception ex) {
        // The exception is ignored; only the state view changes.
        stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void showDeviceInfo(DeviceInfo item) {
        // Blank values are skipped, so a view keeps the previous device's text when the new value
        // is blank.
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

            // Loads a 160 by 160 center crop, with the placeholder shown while loading and on
            // error.
            Glide.with(this).load(item.getImageUrl()).override(160, 160).centerCrop()
                    .placeholder(R.drawable.no_image_placeholder).error(R.drawable.no_image_placeholder).into(pictureView);
        }
    }

    protected void updateWidget(DeviceInfo deviceInfo, int id) {
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.widget_layout);

        // Fetched and decoded on the calling thread; an IOException or undecodable data leaves
        // pictureBitmap null, and the widget image is then left unset.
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

        // Launch Intent
        Intent splashIntent = new Intent(this, com.welbetec.android.activities.intro.SplashIntroActivity_.class);

        NotificationMessage notificationMessage = new NotificationMessage();
        notificationMessage.setDeviceID(deviceInfo.getDeviceID());

        Bundle notificationBundle = new Bundle();
        notificationBundle.putSerializable(NotificationMessage.KEY, notificationMessage);
        splashIntent.putExtras(notificationBundle);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The widget id is used as the request code so each widget gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts the current extras into a matching existing PendingIntent.
        PendingIntent splashPendingIntent = PendingIntent.getActivity(this,
                WidgetConfigActivity.this.appWidgetId, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_device_picture, splashPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.widget_device_temperature, splashPendingIntent);

        // Setting Intent
        Intent settingIntent = new Intent(this,
                com.welbetec.android.widget.BWidgetEdit_.class);
        Bundle appWidgetIdBundle = new Bundle();
        // The id goes in boxed as an Integer, which getInt on the receiving side reads back.
        appWidgetIdBundle.putSerializable(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        settingIntent.putExtras(appWidgetIdBundle);
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code comes from the field, while the views go to the id parameter;
        // confirmSelection passes the field, so both refer to the same widget.
        PendingIntent settingPendingIntent = PendingIntent.getActivity(this,
                WidgetConfigActivity.this.appWidgetId, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_device_setting, settingPendingIntent);

        // Replaces the whole widget view for this id.
        widgetManager.updateAppWidget(id, remoteViews);

        // Saves the chosen device under this widget id; BWidgetProvider removes the entry when the
        // widget is deleted.
        UserSessionCache.putWidgetId(id, deviceInfo.getDeviceID());
        finishWithResult();
    }

}
