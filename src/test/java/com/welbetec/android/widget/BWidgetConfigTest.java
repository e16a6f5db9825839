/*
 * Opens BWidgetConfig_ and BWidgetEdit_ for a widget placed on the shadow AppWidgetManager, and
 * waits for the preview to fill from the stub server. It then confirms with the add button and
 * checks what ends up in UserSessionCache, in the activity result and on the widget itself. Both
 * tests sign the demo user in first. They poll with waitFor because the device list and the
 * preview arrive asynchronously through the main looper.
 */
package com.welbetec.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.UrlContentHost;
import com.welbetec.android.account.UserPreferences;
import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The widget's configure and edit screens: they list the user's devices and draw the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class BWidgetConfigTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        UrlContentHost.install();
    }

    /**
     * Polls up to 800 × 25 ms = 20 s, idling the main looper between checks. It never fails on
     * timeout, so a stall only shows up in the assertions that follow.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    /**
     * Logs in, stores the token where the screens read it and creates a widget with the app's
     * widget layout, then returns the new widget id.
     */
    private int signInAndPlaceAWidget() throws Exception {
        String token = ContextUserApi.create(app, null).login("demo", "demo-password");
        new UserPreferences(app).createEditor().loginTokenKey().put(token).apply();
        return shadowOf(widgets).createWidget(BWidgetProvider.class, R.layout.widget_layout);
    }

    @Test
    public void theChosenDeviceIsDrawnStoredAndReturnedToTheHost() throws Exception {
        int widgetId = signInAndPlaceAWidget();

        Intent placed = new Intent(app, BWidgetConfig_.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity screen = Robolectric.buildActivity(BWidgetConfig_.class, placed).setup().get();
        ListView devices = screen.findViewById(R.id.widget_config_listview);
        TextView preview = screen.findViewById(R.id.widget_device_name);
        // A non-empty device name means the list has loaded and the first device has been drawn
        // into the preview.
        waitFor(() -> preview.length() > 0);
        // Kept so it can be compared with the name the widget itself shows after confirming.
        String shown = preview.getText().toString();

        screen.findViewById(R.id.widget_config_add).performClick();
        // The add button is expected to finish the screen once the choice is saved, so waiting for
        // isFinishing waits for the save.
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result must be RESULT_OK and must carry the same widget id back to the host.
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The first listed device is preselected.
        assertEquals(((DeviceInfo) devices.getAdapter().getItem(0)).getDeviceID(), UserSessionCache.getWidgetId(widgetId));
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals(shown, ((TextView) widget.findViewById(R.id.widget_device_name)).getText().toString());
        // The widget's picture must end up as a BitmapDrawable rather than empty.
        assertTrue(((ImageView) widget.findViewById(R.id.widget_device_picture)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theEditScreenShowsTheWidgetsDeviceAndStoresTheNewChoice() throws Exception {
        int widgetId = signInAndPlaceAWidget();
        // Stored before the edit screen opens, so that SKY2-DEMO-02 is the preselected device.
        UserSessionCache.putWidgetId(widgetId, "SKY2-DEMO-02");
        Intent edit = new Intent(app, BWidgetEdit_.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity screen = Robolectric.buildActivity(BWidgetEdit_.class, edit).setup().get();
        TextView preview = screen.findViewById(R.id.widget_device_name);
        waitFor(() -> preview.length() > 0);
        ListView devices = screen.findViewById(R.id.widget_config_listview);
        // Picks whichever of the first two rows is not SKY2-DEMO-02, which assumes the list holds
        // at least two devices.
        int pick = ((DeviceInfo) devices.getAdapter().getItem(0)).getDeviceID().equals("SKY2-DEMO-02") ? 1 : 0;
        DeviceInfo other = (DeviceInfo) devices.getAdapter().getItem(pick);
        // The stored device is preselected.
        assertEquals("Oriental Bay Balcony", preview.getText().toString());

        View row = devices.getAdapter().getView(pick, null, devices);
        // The click goes to the row's widget_config_relativelayout view, built fresh by the
        // adapter, rather than through the ListView's item click.
        row.findViewById(R.id.widget_config_relativelayout).performClick();
        screen.findViewById(R.id.widget_config_add).performClick();
        waitFor(screen::isFinishing);

        assertEquals(other.getDeviceID(), UserSessionCache.getWidgetId(widgetId));
    }
}
