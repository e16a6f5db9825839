/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): the answer of a ForecastsTask. */
package com.hamweather.aeris.communication.loaders;

import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ForecastsResponse;

import java.util.List;

public interface ForecastsTaskCallback {
    void onForecastsLoaded(List<ForecastsResponse> responses);

    void onForecastsFailed(AerisError error);
}
