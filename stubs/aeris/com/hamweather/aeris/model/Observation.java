/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): one observation of a station near the place; a field the service leaves out stays null. */
package com.hamweather.aeris.model;

import org.json.JSONObject;

public class Observation {
    public Number timestamp;
    public String dateTimeISO;
    public Number tempC;
    public Number tempF;
    public Number humidity;
    public Number pressureMB;
    public Number light;
    public Number uvi;
    public boolean isDay;
    public String weather;
    public String weatherPrimaryCoded;

    public static Observation fromJson(JSONObject ob) {
        Observation o = new Observation();
        o.timestamp = number(ob, "timestamp");
        o.dateTimeISO = ob.optString("dateTimeISO", null);
        o.tempC = number(ob, "tempC");
        o.tempF = number(ob, "tempF");
        o.humidity = number(ob, "humidity");
        o.pressureMB = number(ob, "pressureMB");
        o.light = number(ob, "light");
        o.uvi = number(ob, "uvi");
        o.isDay = ob.optBoolean("isDay");
        o.weather = ob.optString("weather", null);
        o.weatherPrimaryCoded = ob.optString("weatherPrimaryCoded", null);
        return o;
    }

    static Number number(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof Number ? (Number) value : null;
    }
}
