/*
 * Draws an info overlay onto a saved picture and writes it back into the same file as PNG. It
 * decodes the file, makes a mutable copy, draws the logo near the top-left and then a band near
 * the bottom holding temperature, unit, time, date, device name and location, split by a vertical
 * line. The line's x position, chosen from the temperature text length, sets where the left column
 * is centred and where the right column starts. It returns true only when the PNG encode into the
 * file's output stream succeeds.
 */
package com.welbetec.android.aeris.logging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.customfont.TypefaceProvider;
import com.welbetec.android.utils.BitmapUtils;
import com.welbetec.android.utils.DateTimeUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.OutputStream;

public class WaterMarkUtils {

    static {
        new TaggedLogger(15, "WaterMarkUtils");
    }

    /**
     * Returns whether the watermarked picture was written.
     */
    public static boolean drawWaterMark(File sourceFile, DeviceInfo deviceInfo, int resourceId) {
        // A null device returns false before the file is touched.
        if(deviceInfo == null) return false;

        Context context = AppContext.getContext();
        Uri uri = AndPermission.getFileUri(context, sourceFile);

        String deviceName = deviceInfo.getDeviceName();
        // The no-street location name is preferred; otherwise it falls back to "street, city".
        String locationName = DateTimeUtils.isNotBlank(deviceInfo.getLocationNameNoStreet()) ? deviceInfo.getLocationNameNoStreet() : deviceInfo.getStreetName() + ", " + deviceInfo.getCityName();
        String temperatureUnit = (UserSessionCache.isCelsius() ? "℃" : "℉");
        String temp = deviceInfo.getTemperatureString();
        String timeZoneID = deviceInfo.getShareTimeString();
        String date = deviceInfo.getShareDateString();

        // Blank names get placeholder text so there is always something to measure and draw.
        if (deviceName == null || deviceName.trim().length() == 0) deviceName = "DeviceName";
        if (locationName == null || locationName.trim().length() == 0 ) locationName = "LocationName";

        // The source is decoded before the output stream is opened, since that stream writes to
        // the same file.
        Bitmap map = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());

        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {

            final Resources res = context.getResources();
            Bitmap.Config config = map.getConfig();
            // getConfig can be null for some decoded formats, so ARGB_8888 is used then.
            if(config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            // A mutable copy is needed because a Canvas can only draw into a mutable bitmap.
            Bitmap newBitmap = map.copy(config, true);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            int offsetX = 50;

            int watermarkWidth = 170;

            Bitmap watermark = BitmapFactory.decodeResource(res, resourceId);

            // The logo is scaled to 170 px wide and drawn 50 px from the left and 16 px from the
            // top.
            Bitmap newWatermark = BitmapUtils.scaleToWidth(watermark, watermarkWidth);

            canvas.drawBitmap(newWatermark, offsetX, 16, paint);

            paint.setColor(Color.WHITE);
            // An alpha of 204 out of 255 gives about 80% opacity; the stroke width set below
            // applies to the divider line.
            paint.setAlpha(204);

            Typeface regularTypeface = TypefaceProvider.getRegularTypeface(context);
            paint.setTypeface(regularTypeface);
            paint.setShadowLayer(1.3f ,2 ,2, Color.DKGRAY);

            paint.setStrokeWidth(3);

            // x position of the vertical divider line, chosen by the width of the temperature text
            int xPos;
            if(deviceInfo.isOffline()) {
                xPos = 150;
            } else {
                // Examples: temp "5" gives 120, "25" gives 150, "-12" gives 190, and offline
                // always gives 150.
                if (temp.length() == 1) {
                    xPos = 120;
                } else if (temp.length() == 2) {
                    xPos = 150;
                } else if (temp.length() == 3) {
                    xPos = 190;
                } else {
                    xPos = 150;
                }
            }

            int dateTimeLineXPos = xPos + 20;  // date, device name and location start 20 px right of the vertical line

            int yPos = newBitmap.getHeight() - 30 - 80;  // The -80 and -30 is for reserve some top-side and bottomSide place for watermark

            // The divider spans the whole 80 px band, e.g. y 890 to 970 for a 1000 px tall
            // picture.
            canvas.drawLine(xPos, yPos, xPos, yPos + 80, paint);

            int timeTextSize = (int) (11*2);

            paint.setTextSize(timeTextSize);

            Rect bounds = new Rect();

            paint.getTextBounds(timeZoneID, 0, timeZoneID.length(), bounds);

            int width = bounds.width();
            int height = bounds.height();

            // The time is centred on xPos/2 at the band's bottom; with xPos 150 and a 60 px wide
            // text it starts at x 45.
            canvas.drawText(timeZoneID, (xPos/2) - (width/2), yPos + 80, paint);

            int temperatureTextSize = 72;

            paint.setTextSize(temperatureTextSize);

            Rect temperatureBounds = new Rect();
            // Offline, the layout is measured on the two-character sample "-8" rather than on
            // temp.
            if (deviceInfo.isOffline()) {
                paint.getTextBounds("-8",0, 2, temperatureBounds);
            } else {
                paint.getTextBounds(temp,0, temp.length(), temperatureBounds);
            }

            width = temperatureBounds.width();
            height = temperatureBounds.height();

            int value = (xPos/2) - (width/2);

            // Using the text height as baseline offset puts the top of the temperature near the
            // band's top.
            canvas.drawText(temp, value , yPos + height, paint);

            int temperatureUnitSize = (int)(11*2);

            paint.setTextSize(temperatureUnitSize);

            // The unit sits 8 px right of the temperature, with its baseline 18 px below the band
            // top so it appears raised.
            canvas.drawText(temperatureUnit, value + width + 8, yPos+18, paint);

            int DateTextSize = (int)(11*2);

            paint.setTextSize(DateTextSize);

            Rect dateBounds = new Rect();

            paint.getTextBounds(date, 0, date.length(), dateBounds);

            width = dateBounds.width();
            height = dateBounds.height();

            canvas.drawText(date, dateTimeLineXPos, yPos + height, paint);

            paint.setTextSize(timeTextSize);

            Rect nameBounds = new Rect();

            paint.getTextBounds(deviceName, 0, deviceName.length(), nameBounds);

            width = nameBounds.width();
            height = nameBounds.height();

            // The name is centred vertically in the band: with yPos 890 and a 16 px text height
            // the baseline is 890 + 40 + 8 - 2 = 936.
            canvas.drawText(deviceName, dateTimeLineXPos,  ((yPos + (yPos+ 80)) / 2) + (height/2) - 2 , paint);

            int locationSize = (int) (11*2);

            paint.setTextSize(locationSize);

            Rect locationBounds = new Rect();

            paint.getTextBounds(locationName, 0, locationName.length(), locationBounds);

            width = locationBounds.width();
            height = locationBounds.height();

            // The location's baseline is the band's bottom, in line with the time on the left.
            canvas.drawText(locationName, dateTimeLineXPos, yPos + 80, paint);

            return newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            System.err.println(e.toString());
            return false;
        }
    }

}
