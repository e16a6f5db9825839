/*
 * Runs BWidgetJobIntentService's update for a widget linked to a demo device, then reads the
 * result back from the view the shadow AppWidgetManager holds for that widget. Before each test
 * the demo user signs in, Celsius is chosen and a new widget is placed. Each test links the device
 * through UserSessionCache.putWidgetId before calling update.
 */
package com.welbetec.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetec.android.UrlContentHost;
import com.welbetec.android.account.UserPreferences;
import com.welbetec.android.activities.intro.SplashIntroActivity_;
import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.notifications.NotificationMessage;
import com.welbetec.welbetec.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The home-screen widget's periodic update against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BWidgetJobIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    private int widgetId;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        UrlContentHost.install();
    }

    @Before
    public void signInAndPlaceAWidget() throws Exception {
        String token = ContextUserApi.create(app, null).login("demo", "demo-password");
        new UserPreferences(app).createEditor().loginTokenKey().put(token).apply();
        UserSessionCache.setCelsius(true);
        widgetId = shadowOf(widgets).createWidget(BWidgetProvider.class, R.layout.widget_layout);
    }

    private void update() {
        // onHandleWork runs on the test thread with an empty intent, so the widget has been
        // redrawn by the time update returns.
        Robolectric.setupService(BWidgetJobIntentService.class).onHandleWork(new Intent());
    }

    private String text(int id) {
        // getViewFor gives the widget's current view, so each call sees the latest update.
        View widget = shadowOf(widgets).getViewFor(widgetId);
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDrawsTheDevicesValues() {
        UserSessionCache.putWidgetId(widgetId, "SKY2-DEMO-01");
        update();
        assertEquals("Ponsonby Garden", text(R.id.widget_device_name));
        assertEquals("Auckland", text(R.id.widget_device_locationname));
        // Expected as a whole number of degrees, because Celsius is set before each test.
        assertEquals("21°", text(R.id.widget_device_temperature));
        ImageView picture = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_device_picture);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aTapOpensTheDeviceTheWidgetShowsAfterItsDeviceChanged() {
        UserSessionCache.putWidgetId(widgetId, "SKY2-DEMO-01");
        update();
        UserSessionCache.putWidgetId(widgetId, "SKY2-DEMO-02");
        update();
        // PendingIntent matching ignores extras. With the widget id as the request code and
        // FLAG_NO_CREATE, this lookup finds the tap intent the updates registered, or returns null
        // if there is none.
        PendingIntent tap = PendingIntent.getActivity(app, widgetId,
                new Intent(app, SplashIntroActivity_.class), PendingIntent.FLAG_NO_CREATE);
        NotificationMessage opened = (NotificationMessage) shadowOf(tap).getSavedIntent()
                .getSerializableExtra(NotificationMessage.KEY);
        // The second update must have replaced the extras of the existing PendingIntent. If the
        // first extras were kept, the tap would open SKY2-DEMO-01.
        assertEquals("SKY2-DEMO-02", opened.getDeviceID());
    }
}
