/*
 * Answers connectivity questions from the system's connectivity and Wi-Fi services. Each call
 * reads the active network afresh, so two calls can disagree if the network changes between them.
 */
package com.welbetec.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// An active Wi-Fi network that is not yet connected still passes here; isWifiConnected
		// adds the connected check.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiEnabled(Context context) {
		// Reports only whether the Wi-Fi radio is switched on, not whether any network is active.
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	public static boolean isWifiConnected(Context context) {
		return isWifi(context) && isNetworkAvailable(context);
	}
}
