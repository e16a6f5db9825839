/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): loads the forecast periods of the place closest to a point. */
package com.hamweather.aeris.communication.loaders;

import android.content.Context;

import com.hamweather.aeris.communication.parameter.Parameter;
import com.hamweather.aeris.communication.parameter.PlaceParameter;
import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ForecastsResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ForecastsTask {
    private final AerisRequest request;

    public ForecastsTask(Context context, final ForecastsTaskCallback callback) {
        request = new AerisRequest(context) {
            @Override
            void onEntries(List<JSONObject> entries) {
                List<ForecastsResponse> responses = new ArrayList<>();
                for (JSONObject entry : entries) {
                    responses.add(new ForecastsResponse(entry));
                }
                callback.onForecastsLoaded(responses);
            }

            @Override
            void onError(AerisError error) {
                callback.onForecastsFailed(error);
            }
        };
    }

    public void requestClosest(PlaceParameter place, Parameter... parameters) {
        Parameter[] all = new Parameter[parameters.length + 1];
        all[0] = place;
        System.arraycopy(parameters, 0, all, 1, parameters.length);
        request.request("weather/forecasts/closest", all);
    }
}
