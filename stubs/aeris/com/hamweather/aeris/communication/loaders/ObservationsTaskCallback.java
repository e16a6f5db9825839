/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): the answer of an ObservationsTask. */
package com.hamweather.aeris.communication.loaders;

import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.response.ObservationResponse;

import java.util.List;

public interface ObservationsTaskCallback {
    void onObservationsLoaded(List<ObservationResponse> responses);

    void onObservationsFailed(AerisError error);
}
