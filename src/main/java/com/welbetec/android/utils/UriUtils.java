package com.welbetec.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

	/**
	 * The file path behind a file: or content: (media store) Uri, or null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		String[] projection = {MediaStore.Images.Media.DATA};
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		}
		return null;
	}

	/**
	 * Grants the Uri to every activity that can handle the intent.
	 */
	public static void grantPermission(Context context, Intent intent, Uri uri, boolean writeAble) {
		int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | (writeAble ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0);
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
			context.grantUriPermission(info.activityInfo.packageName, uri, flags);
		}
	}
}
