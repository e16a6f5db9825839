/*
 * Sends debug-level messages to the Android log under one tag.
 */
package com.welbetec.android.ui.linechart;

import android.util.Log;

public class DebugLog {
	private static boolean enabled = true;

	public static void log(String s) {
		if (enabled)
			Log.d("bessel", s.toString());
	}
}
