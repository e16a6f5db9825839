/*
 * Serializable reading of humidity and temperature in both units. Range checks gate the display
 * strings, so a missing or out-of-range value shows as an empty string.
 */
package com.welbetec.android.model;

import com.welbetec.android.utils.DateTimeUtils;

import java.io.Serializable;

public class PointInfo implements Serializable {
    private static final long serialVersionUID = -1168184354581514176L;
    private Integer Humidity;
	private Float Temperature;
	private Float Temperature_f;

	public Integer getHumidity() {
		return Humidity;
	}

	public String getHumidityString() {
		return isHumidityValid() ? (String.valueOf(Humidity)) : "";
	}

	public Float getTemperature() {
		return Temperature;
	}

	public Float getTemperature_f() {
		return Temperature_f;
	}

	/**
	 * Math.round on the Float rounds half up to an int, e.g. 21.5 gives "22" and -3.5 gives "-3".
	 */
	public String getTemperaureString() {
		return isTemperatureValid() ? (String.valueOf(Math.round(Temperature))) : "";
	}

	public boolean isHumidityValid() {
		if ((getHumidity() != null) && (DateTimeUtils.isGreaterOrEqualInt(getHumidity(), 0)) && (DateTimeUtils.isLessOrEqualInt(getHumidity(), 100))) {
			return true;
		}
		return false;
	}

	/**
	 * The range is tested on intValue, which truncates toward zero, so 50.9 and -50.9 both pass
	 * while 51.0 fails; Temperature_f is never checked.
	 */
	public boolean isTemperatureValid() {
		return (getTemperature() != null) && (getTemperature().intValue() >= -50) && (getTemperature().intValue() <= 50);
	}

	public void setHumidity(Integer humidity) {
		Humidity = humidity;
	}

	public void setTemperature(Float temperature) {
		Temperature = temperature;
	}

	public void setTemperature_f(Float temperature_f) {
		Temperature_f = temperature_f;
	}
}
