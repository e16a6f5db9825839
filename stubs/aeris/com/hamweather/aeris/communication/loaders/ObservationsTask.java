/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): loads the observation closest to a place. */
package com.hamweather.aeris.communication.loaders;

import android.content.Context;

import com.hamweather.aeris.communication.parameter.Parameter;
import com.hamweather.aeris.communication.parameter.PlaceParameter;
import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ObservationResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the place as the first query parameter through an AerisRequest; the callback gets every
 * returned entry as an ObservationResponse in one list, or gets the error.
 */
public class ObservationsTask {
    private final AerisRequest request;

    public ObservationsTask(Context context, final ObservationsTaskCallback callback) {
        request = new AerisRequest(context) {
            @Override
            void onEntries(List<JSONObject> entries) {
                List<ObservationResponse> responses = new ArrayList<>();
                for (JSONObject entry : entries) {
                    responses.add(new ObservationResponse(entry));
                }
                callback.onObservationsLoaded(responses);
            }

            @Override
            void onError(AerisError error) {
                callback.onObservationsFailed(error);
            }
        };
    }

    public void requestClosest(PlaceParameter place, Parameter... parameters) {
        Parameter[] all = new Parameter[parameters.length + 1];
        all[0] = place;
        System.arraycopy(parameters, 0, all, 1, parameters.length);
        request.request("weather/observations/closest", all);
    }
}
