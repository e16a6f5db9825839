package com.welbetec.android.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * Scales to the given width, keeping the aspect ratio.
	 */
	public static Bitmap scaleToWidth(Bitmap src, int width) {
		return Bitmap.createScaledBitmap(src, width, Math.round(src.getHeight() * (float) width / src.getWidth()), true);
	}
}
