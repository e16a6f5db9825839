package com.android.volley.n;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.File;

/**
 * Factory class for creating volley request queues
 *
 */
public class o {

	/**
	 * Create a request queue with a cache and network and start it.
	 *
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @param stack
	 *            An {@link b_2} to use for the network, or null for
	 *            default.
	 * @return A started {@link com.android.volley.i} instance.
	 */
	public static com.android.volley.i a(Context context, b_2 stack) {
		c_2 network;
		if (stack == null) {
			// API 9 and above use j. Older releases fall back to AndroidHttpClient with a user
			// agent built from the package name and version code.
			if (Build.VERSION.SDK_INT >= 9) {
				network = new c_2(new j());
			} else {
				// Below API 9 use the AndroidHttpClient based stack,
				// identified by package name and version code.
				String userAgent = "volley/0";
				try {
					String packageName = context.getPackageName();
					PackageInfo info = context.getPackageManager()
							.getPackageInfo(packageName, 0);
					userAgent = packageName + "/" + info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					// keep the default user agent
				}

				network = new c_2(new f_2(
						AndroidHttpClient.newInstance(userAgent)));
			}
		} else {
			network = new c_2(stack);
		}

		return a(context, network);
	}

	private static com.android.volley.i a(Context context, com.android.volley.f_2 network) {
		// The cache lives in a "volley" subfolder of the app cache directory.
		File cacheDir = new File(context.getCacheDir(), "volley");

		com.android.volley.i queue = new com.android.volley.i(new e_2(
				cacheDir), network);
		// Callers receive the queue only after b() has run on it.
		queue.b();

		return queue;
	}

	/**
	 * Creates a request queue with a cache and the default network stack.
	 *
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @return A started {@link com.android.volley.i} instance.
	 */
	public static com.android.volley.i a(Context context) {
		// The cast makes null select the public b_2 overload, which then chooses the default stack
		// for the running API level.
		return a(context, (b_2) null);
	}
}
