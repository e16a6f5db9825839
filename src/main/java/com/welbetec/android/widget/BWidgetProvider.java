/*
 * Handles app widget lifecycle broadcasts, logging each one and keeping the UserSessionCache map
 * from widget id to device id in step with the host: deleted ids are removed one by one, and the
 * whole map is cleared when the last widget is disabled. An update broadcast hands the refresh to
 * BWidgetJobIntentService with an empty Intent. Every override also calls super, so the base class
 * dispatch still runs.
 */
package com.welbetec.android.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;

import java.util.Arrays;

public class BWidgetProvider extends AppWidgetProvider {

    public final String logTag = BWidgetProvider.class.getSimpleName();
    public final TaggedLogger logger = new TaggedLogger(15, logTag);

    public BWidgetProvider() {
        super();
        int[] values = {666};
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each deleted id drops its saved device link, so a reused id starts with no cached
        // selection.
        for (int i = 0; i < appWidgetIds.length; i++) {
            logger.debug("--------->onDeleted:" + appWidgetIds[i]);
            UserSessionCache.removeWidgetId(appWidgetIds[i]);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        logger.debug("--------->onDisabled");
        UserSessionCache.clearWidgetIds();
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        logger.debug("--------->onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("--------->onReceive:" + intent.getAction());
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        logger.debug("--------->onUpdate");
        // Enqueued before super.onUpdate; the ids in appWidgetIds are only logged and are not
        // passed to the service.
        BWidgetJobIntentService.enqueueWork(context, new Intent());

        logger.debug("appWidgetIds:" + Arrays.toString(appWidgetIds));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
