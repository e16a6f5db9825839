/*
 * Holds one current-weather reading: temperatures in both units as Number, a UTC offset string,
 * timestamp, humidity, pressure, UV index, icon glyph and text, and a night flag. LanneBexProvider
 * fills it from an observation and WeatherCache stores it as JSON. getDisplayTemp formats the
 * temperature for the unit chosen in UserSessionCache.
 */
package com.welbetec.android.weather;

import com.welbetec.android.core.cache.UserSessionCache;

public class CurrentWeather {

    private Number tempC;
    private Number tempF;
    private String utc;

    private Long timestamp;

    private Integer humidity;

    private Integer pressure;

    private Integer uvIndex;

    private String weatherIcon;
    private String weatherIconText;

    private boolean night;

    public void setTempC(Number tempC) {
        this.tempC = tempC;
    }

    public void setTempF(Number tempF) {
        this.tempF = tempF;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Number getTempC() {
        return tempC;
    }

    public Number getTempF() {
        return tempF;
    }

    /**
     * Both tempC and tempF must be non-null, since toString is called on each. If either is
     * outside -50 to 210 the result is "--". Otherwise the value is truncated by intValue, so 21.7
     * in Celsius shows as "21".
     */
    public String getDisplayTemp() {
        return isValidTemperature(tempC.toString()) && isValidTemperature(tempF.toString()) ?
                (UserSessionCache.isCelsius() ? String.valueOf(tempC.intValue()) : String.valueOf(tempF.intValue()))
                : "--";
    }

    public String getUtc() {
        return utc;
    }

    public Integer getUvIndex() {
        return uvIndex;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public String getWeatherIconText() {
        return weatherIconText;
    }

    public boolean isNight() {
        return night;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public void setUvIndex(Integer uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setWeatherIconText(String weatherIconText) {
        this.weatherIconText = weatherIconText;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public Integer getPressure() {
        return pressure;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public void setPressure(Integer pressure) {
        this.pressure = pressure;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    /**
     * The range is inclusive and shared by both units. A non-numeric string makes Float.valueOf
     * throw NumberFormatException instead of returning false.
     */
    public Boolean isValidTemperature(String value) {
        if (value != null && !value.equals("") && Float.valueOf(value) >= -50 && Float.valueOf(value) <= 210) {
            return true;
        } else {
            return false;
        }
    }
}
