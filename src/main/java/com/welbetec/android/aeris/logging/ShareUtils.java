/*
 * Saves a device bitmap into a "share" folder under the external cache directory, watermarks it,
 * and hands files to other apps through a send chooser. It also puts files into the device
 * gallery, either by copying them into the camera directory and asking the media scanner to index
 * them, or by inserting them through MediaStore. getSharePath is the one location used by saving,
 * by sharing cached videos and by cache cleanup. saveShareImage rebuilds the saved file's path
 * from getSharePath, so the "share" folder name passed to saveBitmap and the one in getSharePath
 * must stay the same.
 */
package com.welbetec.android.aeris.logging;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welbetec.android.core.cache.VideoCacheHelper;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareUtils {

    public static final TaggedLogger logger = new TaggedLogger(15, "ShareUtils");

    /**
     * The name starts as device ID plus the current millis; when the device data carries a TS it
     * uses that instead, so device "A1" with TS "1700" gives "A11700.jpg" and the same reading
     * always yields the same name.
     */
    public static File saveShareImage(Bitmap bitmap, DeviceInfo deviceInfo, Context context) {
        String shareFileName = deviceInfo.getDeviceID() + System.currentTimeMillis() + ".jpg";

        if (deviceInfo.getData() != null && deviceInfo.getData().getTS() != null) {
            shareFileName = deviceInfo.getDeviceID() + deviceInfo.getData().getTS() + ".jpg";
        }

        // Returns null when saving or watermarking fails. Otherwise the watermarked file is
        // returned.
        if (FileUtils.saveBitmap(bitmap, "share", shareFileName, context)) {
            File sourceFile = new File(getSharePath(context) + shareFileName);
            // The watermark is written back into sourceFile itself, so the returned file holds the
            // watermarked picture.
            if (WaterMarkUtils.drawWaterMark(sourceFile, deviceInfo, R.drawable.welbetec_logo_iphone)) {
                return sourceFile;
            }
        }

        return null;
    }

    /**
     * The result ends with a separator, so callers append a bare file name to it.
     */
    public static String getSharePath(Context context) {
        return FileUtils.getExternalCacheDirectory(context) + "share" + File.separator;
    }

    public static void shareFile(Context context, File mediaFile) {
        Uri uri = AndPermission.getFileUri(context, mediaFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK is required when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, FileUtils.getMimeType(mediaFile));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // Uri permissions are granted before the chooser starts so the receiving app can open the
        // content Uri.
        FileUtils.grantUriPermissions(context, intent, uri, true);

        context.startActivity(Intent.createChooser(intent, "Share More"));
    }

    /**
     * The copy keeps the source file name, and the scan broadcast is sent only after the copy so
     * the scanner sees the finished file.
     */
    public static void copyAndScan(File sourceFile, Context context) {
        String fileName = FileUtils.getFileName(sourceFile.getAbsolutePath());

        File destFile = new File(FileUtils.getCameraDirectory() + fileName);

        FileUtils.copyFile(sourceFile, destFile);

        sendMediaScanBroadcast(context, destFile);
    }

    // Inserts the file into the media store under DCIM/Camera; the entry stays pending until it is fully written
    public static void saveToMediaStore(File sourceFile, Context context) {
        // MediaStore date columns are in seconds, hence the division; the expiry is one day ahead,
        // e.g. now 1,000,000,000,000 ms gives DATE_ADDED 1,000,000,000 and DATE_EXPIRES
        // 1,000,086,400.
        Long now = System.currentTimeMillis();
        String fileName = FileUtils.getFileName(sourceFile.getAbsolutePath());
        String mimeType = FileUtils.getMimeType(sourceFile);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (now + 86400000) / 1000);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri collection = null;
        OutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // Any MIME type containing "image" goes to the Images collection; everything else,
            // including a null type, goes to Video.
            if(mimeType != null && mimeType.contains("image")) {
                collection = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                collection = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
            outputStream = resolver.openOutputStream(collection);
            if(mimeType != null && mimeType.contains("image")) {
                // Images are decoded and re-encoded rather than copied byte for byte; a failed
                // decode throws so the catch removes the new row.
                Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                if (bitmap == null) {
                    throw new IOException("Failed to decode " + sourceFile.getAbsolutePath());
                }
                // JPEG images are re-encoded as JPEG, other images as PNG. The quality value 100
                // has no effect for PNG.
                Bitmap.CompressFormat format = mimeType.contains("jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                // A failed compress is only logged; the row is still published below.
                if (!bitmap.compress(format, 100, outputStream)) {
                    logger.debug("Failed to compress");
                }
            } else {
                // Non-image files are copied raw in 1024-byte chunks until read reports no more
                // bytes.
                fileInputStream = new FileInputStream(sourceFile);
                byte[] buffer = new byte[1024];
                int available = 0;
                while ((available = fileInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, available);
                }
            }
            // Clearing first means the update touches only the pending flag and the expiry, which
            // publishes the entry to other apps.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(collection, values, null, null);
        } catch (IOException e){
            // On an I/O failure the inserted row is removed so no half-written entry remains.
            resolver.delete(collection,null,null);
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                logger.debug("fail in close: " + e.getCause());
            }
        }
    }

    private static void sendMediaScanBroadcast(Context context, File sourceFile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(sourceFile));
        context.sendBroadcast(intent);
    }

    /**
     * The cached video is looked up in the share folder by the name derived from its URL; if it is
     * not there, nothing is shared.
     */
    public static void shareCachedFile(String videoUrl, Context context) {
        File videoFile = new File(getSharePath(context) + VideoCacheHelper.getFileName(videoUrl));

        if (videoFile.exists()) {
            shareFile(context, videoFile);
        }
    }

    public static void cleanShareCache(Context context) {
        final int maxShareCache = 50;

        File shareDir = new File(getSharePath(context));

        // Cleanup is all or nothing: at 50 files nothing happens, while 51 deletes the whole share
        // folder.
        if (FileUtils.countFiles(shareDir) > maxShareCache) {
            FileUtils.deleteRecursively(shareDir);
        }
    }
}
