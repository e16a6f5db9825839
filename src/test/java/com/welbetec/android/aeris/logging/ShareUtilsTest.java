/*
 * Checks that ShareUtils.saveShareImage writes a picture for a device's reading into the share
 * folder and stamps it. The test builds a DeviceInfo holding DeviceData and passes a plain black
 * 640 by 480 bitmap. It then reads the written file back: its name, its first four bytes and two
 * sample pixels. GraphicsMode NATIVE makes Robolectric draw and decode real pixels, which the
 * pixel checks need.
 */
package com.welbetec.android.aeris.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The detail screen's share picture: saved to the share folder, then watermarked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilsTest {

    @Test
    public void theShareImageIsWrittenWithItsWatermark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID("SKY2-DEMO-01");
        device.setDeviceName("Ponsonby Garden");
        device.setCityName("Auckland");
        DeviceData data = new DeviceData();
        // TS is whole seconds from currentTimeMillis, and the expected file name joins device ID
        // and TS: for a TS of 1700000000 the file is SKY2-DEMO-011700000000.jpg.
        data.setTS(System.currentTimeMillis() / 1000);
        data.setTemperature(21.4f);
        data.setTemperature_f(70.5f);
        device.setData(data);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);

        File shared = ShareUtils.saveShareImage(photo, device, app);

        // The file keeps its .jpg name even though the header check below expects PNG bytes.
        assertEquals(new File(ShareUtils.getSharePath(app), "SKY2-DEMO-01" + data.getTS() + ".jpg"), shared);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(shared)) {
            // One read into a four-byte array is taken as enough for the header check.
            in.read(head);
        }
        // The watermark rewrites the picture as PNG.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        Bitmap result = BitmapFactory.decodeFile(shared.getPath());
        // The logo sits at the top left, 50 px in and 16 px down; the rest of the photo is kept.
        assertTrue(Color.red(result.getPixel(60, 30)) > 200);
        assertEquals(Color.BLACK, result.getPixel(600, 200));
    }
}
