/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): asks the weather service on a worker thread and hands the entries of its answer ("response": one object or
 * an array) or its error to the main thread. */
package com.hamweather.aeris.communication.loaders;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hamweather.aeris.communication.AerisEngine;
import com.hamweather.aeris.communication.parameter.Parameter;
import com.hamweather.aeris.model.AerisError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the app's rootWsUrl address instead of the Aeris API, and sends no client keys, whereas the
 * real SDK adds the id and secret given to initWithKeys to each request. Any of three failures
 * reaches onError on the main thread: an answer without success, an answer with an error object,
 * or an exception. Otherwise the response entries reach onEntries.
 */
abstract class AerisRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;

    AerisRequest(Context context) {
        this.context = context;
    }

    abstract void onEntries(List<JSONObject> entries);

    abstract void onError(AerisError error);

    void request(String endpoint, Parameter... parameters) {
        Uri.Builder uri = Uri.parse(AerisEngine.baseUrl(context) + endpoint).buildUpon();
        for (Parameter parameter : parameters) {
            uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        final String url = uri.build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            List<JSONObject> entries = null;
            AerisError error;
            try {
                JSONObject answer = new JSONObject(get(url));
                JSONObject err = answer.optJSONObject("error");
                if (answer.optBoolean("success") && err == null) {
                    entries = new ArrayList<>();
                    Object response = answer.opt("response");
                    if (response instanceof JSONArray) {
                        for (int i = 0; i < ((JSONArray) response).length(); i++) {
                            entries.add(((JSONArray) response).optJSONObject(i));
                        }
                    } else if (response instanceof JSONObject) {
                        entries.add((JSONObject) response);
                    }
                    error = null;
                } else {
                    error = err == null ? new AerisError("unknown", "request failed")
                            : new AerisError(err.optString("code"), err.optString("description"));
                }
            } catch (Exception e) {
                error = new AerisError("network", String.valueOf(e.getMessage()));
            }
            final List<JSONObject> result = entries;
            final AerisError failure = error;
            main.post(() -> {
                if (failure != null) {
                    onError(failure);
                } else {
                    onEntries(result);
                }
            });
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
