/*
 * Receives Firebase Cloud Messaging data messages and turns each one with a non-empty payload into
 * a system notification with a custom expanded layout. onMessageReceived parses the data map into
 * a NotificationMessage. showNotification then fills a RemoteViews with its location, alert, time,
 * app name and temperature texts, downloads the picture, and posts the result on the default
 * channel. Tapping the notification opens the splash activity with the message attached as a
 * Serializable extra. onNewToken only stores the refreshed token in UserSessionCache.
 */
package com.welbetec.android.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

public class BFirebaseMessagingService extends FirebaseMessagingService {

    public final TaggedLogger logger = new TaggedLogger(15, BFirebaseMessagingService.class.getSimpleName());

    @Override
    public void onMessageReceived(RemoteMessage message) {
        logger.debug( "From: " + message.getFrom());

        // Stays null when the data map has no entries, so a message without data entries posts no
        // notification from here.
        NotificationMessage nMsg = null;
        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            logger.debug( "Message data payload: " + message.getData());
            // fromMap never returns null, so any non-empty payload is shown. Non-numeric maxT,
            // minT or deltaT leave that temperature and the ones after it out.
            nMsg = NotificationMessage.fromMap(message.getData());
        }

        if (nMsg != null) {
            showNotification(nMsg);
        }


    }


    // Called with a refreshed FCM token
    @Override
    public void onNewToken(String s) {
        logger.debug( "Refreshed token: " + s);
        // The method does no more than keep the token in the session cache for other code to read.
        UserSessionCache.setFcmToken(s);
    }


    private void showNotification(NotificationMessage message) {
        // The message travels to SplashIntroActivity_ under NotificationMessage.KEY.
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance instead of stacking
        // a new one.
        Intent intent = new Intent(this, SplashIntroActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable(NotificationMessage.KEY, message);
        intent.putExtras(bundle);


        // Each notification gets its own request code, so its extras are kept. FLAG_ONE_SHOT lets
        // the intent be sent only once; Android 12 and later also want it marked immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Each setter below replaces a view's text only when the matching value is non-blank, so a
        // blank field keeps whatever the layout itself defines.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_timelapse);


        if (DateTimeUtils.isNotBlank(message.getLocationName())) {
            remoteViews.setTextViewText(R.id.noti_title, message.getLocationName());
        }

        if (DateTimeUtils.isNotBlank(message.getAlert())) {
            remoteViews.setTextViewText(R.id.noti_content, message.getAlert());
        }

        // getTime is computed at this call, so the time shown is when the notification is built,
        // not when the server sent it.
        if (DateTimeUtils.isNotBlank(message.getTime())) {
            remoteViews.setTextViewText(R.id.noti_time, message.getTime());
        }

        if (DateTimeUtils.isNotBlank(message.getAppName())) {
            remoteViews.setTextViewText(R.id.noti_appname, message.getAppName());
        }

        // Both temperatures must be present. With maxT 21.6 and minT 9.4, the format string
        // receives "22°" and "9°" as its first and second arguments.
        if (DateTimeUtils.isNotBlank(message.getMaxTString()) && DateTimeUtils.isNotBlank(message.getMinTString())) {
            remoteViews.setTextViewText(R.id.noti_max_min_temperature, MessageFormat.format(getResources().getString(R.string.notification_24hr_temperature), message.getMaxTString(), message.getMinTString()));
        }

        // A null delta or one of exactly zero leaves the delta view untouched. The sign picks the
        // colder or warmer string, while getDeltaTString supplies only the magnitude, so -3.4
        // yields the colder text with "3°".
        if (message.getDeltaT() != null && message.getDeltaT() != 0) {
            String deltaWarmer = getResources().getString(R.string.notification_delta_warmer);
            String deltaColder = getResources().getString(R.string.notification_delta_colder);

            Double delta = message.getDeltaT();
            String deltaText = "";
            if (delta < 0) {
                deltaText = MessageFormat.format(deltaColder, message.getDeltaTString());

            } else if (delta > 0) {
                deltaText = MessageFormat.format(deltaWarmer, message.getDeltaTString());

            }

            remoteViews.setTextViewText(R.id.noti_delta_temperature, deltaText);
        }


        Bitmap icon = null;

        try {
            // An empty imageURL, the default, makes new URL throw MalformedURLException, an
            // IOException, so the picture is simply left out. decodeStream returns null for data
            // it cannot decode, which the null check below also covers. The download blocks this
            // call until it finishes.
            URL url = new URL(message.getImageURL());
            try (InputStream in = (InputStream) url.getContent()) {
                icon = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (icon != null) {
            remoteViews.setImageViewBitmap(R.id.noti_picture, icon);
        }

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        // The title, text and subtext set on the builder form the collapsed view; the RemoteViews
        // is attached after build only as the expanded view.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(message.getAlert());
        notificationBuilder.setStyle(bigStyle);
        notificationBuilder.setContentText(message.getAlert());
        notificationBuilder.setContentTitle((CharSequence) message.getAppName());
        notificationBuilder.setSubText(message.getLocationName());
        Notification noti = notificationBuilder.build();
        noti.bigContentView = remoteViews;
        noti.defaults |= Notification.DEFAULT_LIGHTS;
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        noti.defaults |= Notification.DEFAULT_SOUND;

        // Keeps sound and vibration from repeating if a notification with the same ID is updated.
        noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For an ID that already exists, this does not recreate the channel or reset its user
            // settings, so running it on every message keeps the existing channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The ID is a whole number from 0 to 999, e.g. 0.5237 × 1000 gives 523. A new notification
        // that draws an ID already on screen replaces that one; otherwise notifications
        // accumulate.
        notificationManager.notify((int) (Math.random() * 1000) /* ID of notification */, noti);
    }

}
