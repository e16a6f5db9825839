/*
 * Holds one day's forecast for display: a weekday label, a condition glyph, min and max
 * temperatures as preformatted strings plus their numeric values, and a highlight flag. Getters
 * replace blank or out-of-range values with "--" or the default glyph. The unit suffix comes from
 * UserSessionCache at read time.
 */
package com.welbetec.android.weather;

import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.DateTimeUtils;

/**
 * Display temperatures are strings in the unit chosen when built. As LanneBexProvider builds
 * them, the Number fields hold Celsius.
 */
public class DailyForecast {

    private String time;
    private String condition;
    private String maxTemp;
    private String minTemp;
    private Number maxTempValue;
    private Number minTempValue;
    private boolean highlighted;

    public DailyForecast(String time, String condition,String maxTemp,String minTemp,Number maxTempValue, Number minTempValue) {
        this.time = time;
        this.condition = condition;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.maxTempValue = maxTempValue;
        this.minTempValue = minTempValue;
        // This constructor always leaves highlighted false; the seven-argument one sets it.
        this.highlighted = false;
    }

    public String getTime() {
        return DateTimeUtils.isNotBlank(time)? time : "--";
    }

    /**
     * The suffix follows the unit setting at call time, not the unit maxTemp was built in. For
     * "24" under Celsius this returns "24℃", and it returns "--" when the string is null, empty or
     * outside -50 to 210.
     */
    public String getMaxTempWithUnit() {
        if (isValidTemperature(maxTemp)) {
            return !UserSessionCache.isCelsius() ? (maxTemp + "℉") : (maxTemp + "℃");
        } else {
            return "--";
        }
    }

    public Number getMaxTempNumber() {
        return maxTempValue;
    }

    /**
     * Uses the same validity check as getMaxTempWithUnit but appends a bare degree sign, so "24"
     * becomes "24°".
     */
    public String getMaxTempWithDegree() {
        if (isValidTemperature(maxTemp)) {
            return maxTemp + "°";
        } else {
            return "--";
        }
    }

    public String getMinTempWithUnit() {
        if (isValidTemperature(minTemp)) {
            return !UserSessionCache.isCelsius() ? (minTemp + "℉") : (minTemp + "℃");
        } else {
            return "--";
        }
    }

    public Number getMinTempNumber() {
        return minTempValue;
    }

    public String getMinTempWithDegree() {
        if (isValidTemperature(minTemp)) {
            return minTemp + "°";
        } else {
            return "--";
        }
    }

    public String getCondition() {
        // A null or blank condition falls back to WeatherCodeMapper's default glyph.
        return DateTimeUtils.isNotBlank(condition) ? condition : WeatherCodeMapper.getDefaultGlyph();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public DailyForecast(String time, String condition,String maxTemp,String minTemp,Number maxTempValue, Number minTempValue, boolean highlighted) {
        this.time = time;
        this.condition = condition;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.maxTempValue = maxTempValue;
        this.minTempValue = minTempValue;
        this.highlighted = highlighted;
    }

    /**
     * The inclusive range -50 to 210 serves both units. A non-numeric string throws
     * NumberFormatException from Float.valueOf.
     */
    public Boolean isValidTemperature(String value) {
        if (value != null && !value.equals("") && Float.valueOf(value) >= -50 && Float.valueOf(value) <= 210) {
            return true;
        } else {
            return false;
        }
    }
}
