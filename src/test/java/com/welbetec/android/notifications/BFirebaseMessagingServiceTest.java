/*
 * Calls BFirebaseMessagingService.onMessageReceived directly with data-only pushes, then inspects
 * what the shadow NotificationManager holds. The stub server is started once for the class, and
 * the image URL in the first push points under its StubServer.ORIGIN. The first test follows one
 * push to the notification's channel and text, its expanded view with the picture, and the tap
 * intent back into the app. The second test checks that an empty temperature field does not stop
 * the notification.
 */
package com.welbetec.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.welbetec.android.UrlContentHost;
import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.welbetec.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BFirebaseMessagingServiceTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        UrlContentHost.install();
    }

    @Test
    public void pushDataBuildsTimelapseNotificationThatOpensTheApp() {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("alert", "Rain is coming")
                .addData("deviceID", "SKY2-DEMO-01")
                .addData("locationName", "Ponsonby Garden")
                .addData("maxT", "21.6")
                .addData("minT", "12.4")
                .addData("deltaT", "-3.4")
                .addData("imageURL", StubServer.ORIGIN + "/media/SKY2-DEMO-01/picture.jpg")
                .build();

        // setupService runs the service through its creation lifecycle, and onMessageReceived then
        // runs on the test thread. The checks below therefore expect all the work, the picture
        // included, to be finished when the call returns.
        Robolectric.setupService(BFirebaseMessagingService.class).onMessageReceived(message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so a second posting for the same push fails here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("timelapse", notification.getChannelId());
        assertEquals("Rain is coming", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertNotNull(notification.bigContentView);
        // RemoteViews.apply inflates the expanded layout so that its ImageView can be inspected. A
        // null drawable would mean the picture from imageURL never reached the view.
        View shown = notification.bigContentView.apply(RuntimeEnvironment.getApplication(), null);
        assertNotNull(((ImageView) shown.findViewById(R.id.noti_picture)).getDrawable());

        PendingIntent tap = notification.contentIntent;
        // Only the FLAG_IMMUTABLE bit is tested, because other flags may be set alongside it.
        assertTrue((shadowOf(tap).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Intent opened = shadowOf(tap).getSavedIntent();
        assertEquals(SplashIntroActivity_.class.getName(), opened.getComponent().getClassName());
        // The tap intent carries a NotificationMessage under NotificationMessage.KEY, and only its
        // device ID is checked.
        NotificationMessage carried = (NotificationMessage) opened.getSerializableExtra(NotificationMessage.KEY);
        assertEquals("SKY2-DEMO-01", carried.getDeviceID());
    }

    @Test
    public void pushWithAnEmptyTemperatureStillNotifies() {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("alert", "Rain is coming")
                .addData("deviceID", "SKY2-DEMO-01")
                .addData("maxT", "")
                .build();

        Robolectric.setupService(BFirebaseMessagingService.class).onMessageReceived(message);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
