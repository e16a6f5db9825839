package com.welbetec.android.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class DateUtil {

	/**
	 * A comment's time, epoch seconds, relative to now ("5 minutes ago"); null gives "".
	 */
	public static String formatTime(Context context, Long epochSeconds) {
		if (epochSeconds == null) return "";
		return DateUtils.getRelativeTimeSpanString(epochSeconds * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
