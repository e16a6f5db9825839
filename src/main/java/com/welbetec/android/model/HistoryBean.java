/*
 * Holds a temperature history sample that Gson fills from the keys named in SerializedName; the
 * display getters pick Celsius or Fahrenheit from the session setting.
 */
package com.welbetec.android.model;

import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.MathUtils;
import com.google.gson.annotations.SerializedName;

public class HistoryBean {
    @SerializedName("Temperature_C")
	private float temperatureC;

    @SerializedName("Temperature_F")
	private float temperatureF;

    @SerializedName("TS")
	private String ts;

	public float getTemperatureC() {
		return temperatureC;
	}

	public float getTemperatureF() {
		return temperatureF;
	}

	/**
	 * Reads UserSessionCache.isCelsius on every call, so the unit follows the current setting, not
	 * the one at parse time; the chosen value goes through MathUtils.round with 1.
	 */
	public float getTemperatureFloat() {
		return UserSessionCache.isCelsius()?MathUtils.round(temperatureC,1):MathUtils.round(temperatureF,1);
	}

	public String getTemperatureString() {
		return getTemperatureFloat() + "\u00B0";
	}

	public String getTs() {
		return ts;
	}

	public void setTemperatureC(float temperatureC) {
		this.temperatureC = temperatureC;
	}

	public void setTemperatureF(float temperatureF) {
		this.temperatureF = temperatureF;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
