/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): one entry of a forecasts answer: the periods of the place. */
package com.hamweather.aeris.response;

import com.hamweather.aeris.model.ForecastPeriod;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ForecastsResponse {
    private final List<ForecastPeriod> periods = new ArrayList<>();

    public ForecastsResponse(JSONObject json) {
        JSONArray array = json.optJSONArray("periods");
        for (int i = 0; array != null && i < array.length(); i++) {
            periods.add(ForecastPeriod.fromJson(array.optJSONObject(i)));
        }
    }

    public List<ForecastPeriod> getPeriods() {
        return periods;
    }
}
