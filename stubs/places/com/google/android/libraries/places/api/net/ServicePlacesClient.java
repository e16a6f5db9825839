/* Stand-in for Google Places SDK autocomplete (a Google service; only 6.x is served, which needs a newer AndroidX):
 * predictions come from the server stand-in's /places/autocomplete, at the app's rootWsUrl. The client, which asks GET <rootWsUrl>/places/autocomplete?input=..&types=..&sessiontoken=.. on a worker
 * thread; the task fails when the service answers another status than OK or ZERO_RESULTS. */
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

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

public class ServicePlacesClient implements PlacesClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;

    public ServicePlacesClient(Context context) {
        this.context = context;
    }

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        int id = context.getResources().getIdentifier("rootWsUrl", "string", context.getPackageName());
        String root = context.getString(id);
        Uri.Builder uri = Uri.parse(root.endsWith("/") ? root : root + "/").buildUpon()
                .appendEncodedPath("places/autocomplete")
                .appendQueryParameter("input", request.query == null ? "" : request.query);
        if (request.typeFilter != null) {
            uri.appendQueryParameter("types", request.typeFilter.getType());
        }
        if (request.sessionToken != null) {
            uri.appendQueryParameter("sessiontoken", request.sessionToken.toString());
        }
        final String url = uri.build().toString();
        return Tasks.call(EXECUTOR, () -> {
            JSONObject answer = new JSONObject(get(url));
            String status = answer.optString("status");
            if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
                throw new IllegalStateException("places autocomplete: " + status);
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            JSONArray array = answer.optJSONArray("predictions");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                predictions.add(new AutocompletePrediction(p.optString("description"), request.query));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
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
