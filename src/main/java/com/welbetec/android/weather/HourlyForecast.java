/*
 * Holds one hour's time label and temperature string, giving "--" for a blank time and 0 for an
 * invalid temperature.
 */
package com.welbetec.android.weather;

import com.welbetec.android.utils.DateTimeUtils;

public class HourlyForecast {

    private String time;

    private String temp;

    public HourlyForecast(String time, String weatherIcon, String temp) {
        this.time = time;
        this.temp = temp;
    }

    public String getTime() {
        return DateTimeUtils.isNotBlank(time) ? time : "--";
    }

    public float getTempValue() {
        // Returns 0 when temp is null, empty or outside -50 to 210, so a returned 0 does not tell
        // a real reading from missing data.
        return isValidTemperature() ? Float.parseFloat(temp) : 0;
    }

    public Boolean isValidTemperature() {
        if (temp != null && !temp.equals("") && Float.valueOf(temp) >= -50 && Float.valueOf(temp) <= 210) {
            return true;
        } else {
            return false;
        }
    }
}
