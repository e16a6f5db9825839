/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): one entry of an observations answer. */
package com.hamweather.aeris.response;

import com.hamweather.aeris.model.Observation;

import org.json.JSONObject;

public class ObservationResponse {
    private final Observation observation;

    public ObservationResponse(JSONObject json) {
        JSONObject ob = json.optJSONObject("ob");
        this.observation = ob == null ? null : Observation.fromJson(ob);
    }

    public Observation getObservation() {
        return observation;
    }
}
