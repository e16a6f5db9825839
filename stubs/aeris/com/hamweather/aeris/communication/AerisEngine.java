/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): the SDK's settings: keys, logging, and the base address of the weather service, which is the app's
 * rootWsUrl string resource (the server stand-in on this machine). */
package com.hamweather.aeris.communication;

import android.content.Context;

public class AerisEngine {
    private static AerisEngine instance;
    private final String clientId;
    private final String clientSecret;
    private final Context context;
    private boolean debugLogcatEnabled;

    private AerisEngine(String clientId, String clientSecret, Context context) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.context = context.getApplicationContext();
    }

    public static synchronized void initWithKeys(String clientId, String clientSecret, Context context) {
        instance = new AerisEngine(clientId, clientSecret, context);
    }

    public static synchronized AerisEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AerisEngine.initWithKeys must be called first");
        }
        return instance;
    }

    public void setDebugLogcatEnabled(boolean enabled) {
        this.debugLogcatEnabled = enabled;
    }

    /** The service's base address: the rootWsUrl string of the app that the context belongs to. */
    public static String baseUrl(Context context) {
        int id = context.getResources().getIdentifier("rootWsUrl", "string", context.getPackageName());
        String root = context.getString(id);
        return root.endsWith("/") ? root : root + "/";
    }
}
