/*
 * Refreshes every home-screen widget recorded in UserSessionCache. enqueueWork hands the work to
 * JobIntentService and arms a one-shot alarm that sends an update broadcast to BWidgetProvider
 * five minutes later. onHandleWork walks the cached map of widget ID to device ID and fetches each
 * device with a blocking Retrofit call. It then pushes a fresh RemoteViews showing the picture,
 * temperature, location and name, with two click targets. A widget whose fetch fails keeps its
 * previous content.
 */
package com.welbetec.android.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.api.RetrofitSingleton;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.notifications.NotificationMessage;
import com.welbetec.welbetec.R;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BWidgetJobIntentService extends JobIntentService
{
    public static final TaggedLogger LOG = new TaggedLogger(15, "BWidgetJobIntentService");

    public static void enqueueWork(final Context context, Intent intent)
    {
        // JobIntentService requires the same job ID for every enqueue of this class. The alarm is
        // re-armed on each enqueue.
        enqueueWork(context, BWidgetJobIntentService.class, 2000, intent);
        scheduleNextUpdate(context);
    }

    /**
     * update all of the existing widgets
     */
    private void updateAllWidgets()
    {

        // Iterates a shallow copy, so changes to the cached map while the network calls run cannot
        // disturb this loop.
        HashMap<Integer, String> appWidgetIdsMap = (HashMap<Integer, String>)UserSessionCache.getWidgetIdsMap().clone();
        Set<Map.Entry<Integer, String>> entrys = appWidgetIdsMap.entrySet();
        for (Map.Entry<Integer, String> entry : entrys)
        {
            int appWidgetId = entry.getKey();
            String deviceId = entry.getValue();
            updateWidget(deviceId, appWidgetId);

        }
    }

    @Override
    public void onDestroy()
    {
        LOG.debug("onDestroy: All the widgets have been updated");
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent)
    {
        // Runs on JobIntentService's worker thread, so the synchronous Retrofit call and image
        // download below do not block the UI.
        updateAllWidgets();
    }

    /**
     * the method for loading the device information of the specified deviceId
     */
    private void updateWidget(String deviceId, int appWidgetId)
    {
        Call<DeviceInfo> call = RetrofitSingleton.getDevicesService().getDeviceDetail(deviceId);
        try {
            // Blocking call. A non-2xx response is ignored and an IOException is only logged, so
            // the widget is left unchanged and the loop moves on to the next one.
            Response<DeviceInfo> response = call.execute();
            if (response.isSuccessful()){
                DeviceInfo deviceInfo = response.body();
                bindWidgetViews(deviceInfo, appWidgetId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * bind the device info and show it in the widget
     */
    private void bindWidgetViews(DeviceInfo deviceInfo, final int appWidgetId)
    {
        // updateAppWidget replaces the widget's whole view state with this fresh RemoteViews built
        // from the layout. Every field and click target is therefore set again on each refresh.
        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.widget_layout);
        LOG.debug("deviceInfo.getImageUrl():" + deviceInfo.getImageUrl());
        Bitmap bitmap = null;
        // The image URL is opened and decoded synchronously. On an IOException, or when decoding
        // returns null, the picture view keeps the layout's default image.
        try (InputStream imageStream = (InputStream) new URL(deviceInfo.getImageUrl())
                .getContent())
        {
            bitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException e1)
        {
            e1.printStackTrace();
        }
        if (bitmap != null)
            views.setImageViewBitmap(R.id.widget_device_picture, bitmap);
        views.setTextViewText(R.id.widget_device_temperature, deviceInfo.getTemperatureWithDegree());
        views.setTextViewText(R.id.widget_device_locationname, deviceInfo.getCityName());
        views.setTextViewText(R.id.widget_device_name, deviceInfo.getDeviceName());

        // start the main page
        Intent clickIntent = new Intent(this, SplashIntroActivity_.class);
        // The device ID reaches the splash screen as a serialized NotificationMessage stored under
        // NotificationMessage.KEY.
        NotificationMessage notificationMessage = new NotificationMessage();
        notificationMessage.setDeviceID(deviceInfo.getDeviceID());
        Bundle bundle = new Bundle();
        bundle.putSerializable(NotificationMessage.KEY, notificationMessage);
        clickIntent.putExtras(bundle);
        // NEW_TASK is required when starting an activity from a service context. CLEAR_TASK makes
        // the splash screen the root of a fresh task.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The widget id is the request code, so each widget gets its own PendingIntent. Otherwise
        // widgets with equal intents would share one, since extras are not compared; the extras of
        // an existing one are replaced, so a tap opens the device shown now.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_device_picture, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_device_temperature, pendingIntent);

        // start the widget edit page
        Intent configIntent = new Intent(this, BWidgetEdit_.class);
        Bundle editBundle = new Bundle();
        editBundle.putSerializable(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        configIntent.putExtras(editBundle);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Uses the same request code as the tap intent above, but a different component, so the
        // two PendingIntents stay separate.
        PendingIntent pendingSetIntent = PendingIntent.getActivity(this, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_device_setting, pendingSetIntent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        appWidgetManager.updateAppWidget(appWidgetId, views);
        LOG.debug("widgetId:" + appWidgetId + " deviceid:" + deviceInfo.getDeviceID() + " deviceName:" + deviceInfo.getDeviceName());
    }

    /**
     * create the scheduler for update the existed widgets
     */
    private static void scheduleNextUpdate(final Context context) {
        // The ID array and the request code are both constant. Every call therefore resolves to
        // one PendingIntent, and setting the alarm again replaces the pending one.
        final int[] appWidgetIds = {666};
        // 300000 ms is 5 minutes on the elapsed-realtime clock, which keeps counting during sleep.
        // ELAPSED_REALTIME does not wake the device, so an alarm that comes due during sleep waits
        // until the device is awake.
        final long triggerAtTime = SystemClock.elapsedRealtime() + 300000;
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.setComponent(new ComponentName(context, BWidgetProvider.class));
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 10086, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, alarmIntent);
        LOG.debug("rescheduleNextUpdate" );
    }
}
