/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): one period (an hour or a day) of a forecast; a field the service leaves out stays null. */
package com.hamweather.aeris.model;

import org.json.JSONObject;

public class ForecastPeriod {
    public Number timestamp;
    public boolean isDay;
    public String weather;
    public String weatherPrimaryCoded;
    public Number avgTempC;
    public Number avgTempF;
    public Number maxTempC;
    public Number maxTempF;
    public Number minTempC;
    public Number minTempF;

    public static ForecastPeriod fromJson(JSONObject json) {
        ForecastPeriod p = new ForecastPeriod();
        p.timestamp = Observation.number(json, "timestamp");
        p.isDay = json.optBoolean("isDay");
        p.weather = json.optString("weather", null);
        p.weatherPrimaryCoded = json.optString("weatherPrimaryCoded", null);
        p.avgTempC = Observation.number(json, "avgTempC");
        p.avgTempF = Observation.number(json, "avgTempF");
        p.maxTempC = Observation.number(json, "maxTempC");
        p.maxTempF = Observation.number(json, "maxTempF");
        p.minTempC = Observation.number(json, "minTempC");
        p.minTempF = Observation.number(json, "minTempF");
        return p;
    }
}
