/*
 * Serializable holder for one set of device readings, each stored in a public field and also
 * exposed through a getter and setter. Several readings come in pairs of units: Temperature with
 * Temperature_f, Dewpoint with Dewpoint_f, Pressure with Pressure_inch, and seaLevelPressure with
 * seaLevelPressure_inch. Each field is set on its own, and nothing here converts one member of a
 * pair into the other or keeps the two consistent. Boxed types let a reading be null when absent.
 * Rain is the exception: it is a primitive and reads false when never set. Because the fields are
 * public, code can also assign them directly and skip the setters.
 */
package com.welbetec.android.model;

import java.io.Serializable;

public class DeviceData implements Serializable {
	/**
	 * Changing this ID makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4182795106017012793L;
	public Integer Battery_level;
	public String DeviceType;
	public Float Dewpoint;
	public Float Dewpoint_f;
	public Integer Humidity;
	public String ImageURL;
	public String Luminance;
	public Boolean Night;
	/**
	 * Nullable on purpose: DeviceInfo.isOffline uses this flag only when it is non-null, and
	 * otherwise decides from the age of TS.
	 */
	public Boolean isOffline;
	public Float Pressure;
	public Float Pressure_inch;
	/**
	 * Primitive, so unlike the other readings it can never be null and has no absent state.
	 */
	public boolean Rain;
	public Long TS;
	public Float Temperature;
	public Float Temperature_f;
	public Integer UVIndex;
	public Integer UV_level;
	public Integer UV_level_max;
	public Integer Voltage;
	public Integer WindDirection;
	public Integer WindSpeed;

	/**
	 * DeviceInfo's pressure display and its numeric pressure value read these sea-level fields,
	 * not Pressure or Pressure_inch.
	 */
	public Float seaLevelPressure;
	public Float seaLevelPressure_inch;

	public Integer getBattery_level() {
		return Battery_level;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public Float getDewpoint() {
		return Dewpoint;
	}

	public Float getDewpoint_f() {
		return Dewpoint_f;
	}

	public Integer getHumidity() {
		return Humidity;
	}

	public String getImageURL() {
		return ImageURL;
	}

	public String getLuminance() {
		return Luminance;
	}

	public Boolean getNight() {
		return Night;
	}

	/**
	 * The accessor pair is named getOffline and setOffline, while the field it reads and writes is
	 * isOffline.
	 */
	public Boolean getOffline() {
		return isOffline;
	}

	public Float getPressure() {
		return Pressure;
	}

	public Float getPressure_inch() {
		return Pressure_inch;
	}
	public Float getSeaLevelPressure() {
		return seaLevelPressure;
	}

	public Float getSeaLevelPressure_inch() {
		return seaLevelPressure_inch;
	}
	public Long getTS() {
		return TS;
	}

	public Float getTemperature() {
		return Temperature;
	}

	public Float getTemperature_f() {
		return Temperature_f;
	}

	public Integer getUVIndex() {
		return UVIndex;
	}
	public Integer getUV_level() {
		return UV_level;
	}

	public Integer getUV_level_max() {
		return UV_level_max;
	}

	public Integer getVoltage() {
		return Voltage;
	}

	public Integer getWindDirection() {
		return WindDirection;
	}

	public Integer getWindSpeed() {
		return WindSpeed;
	}

	/**
	 * Returns the primitive directly, so a device that never reported rain reads as false.
	 */
	public boolean isRain() {
		return Rain;
	}

	public void setBattery_level(Integer battery_level) {
		Battery_level = battery_level;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public void setDewpoint(Float dewpoint) {
		Dewpoint = dewpoint;
	}

	public void setDewpoint_f(Float dewpoint_f) {
		Dewpoint_f = dewpoint_f;
	}

	public void setHumidity(Integer humidity) {
		Humidity = humidity;
	}

	public void setImageURL(String imageURL) {
		ImageURL = imageURL;
	}

	public void setLuminance(String luminance) {
		Luminance = luminance;
	}

	public void setNight(Boolean night) {
		Night = night;
	}

	public void setOffline(Boolean offline) {
		isOffline = offline;
	}

	public void setPressure(Float pressure) {
		Pressure = pressure;
	}

	public void setPressure_inch(Float pressure_inch) {
		Pressure_inch = pressure_inch;
	}

	public void setRain(boolean rain) {
		Rain = rain;
	}

	public void setSeaLevelPressure(Float seaLevelPressure) {
		this.seaLevelPressure = seaLevelPressure;
	}

	public void setSeaLevelPressure_inch(Float seaLevelPressure_inch) {
		this.seaLevelPressure_inch = seaLevelPressure_inch;
	}
	public void setTS(Long tS) {
		TS = tS;
	}

	public void setTemperature(Float temperature) {
		Temperature = temperature;
	}

	public void setTemperature_f(Float temperature_f) {
		Temperature_f = temperature_f;
	}

	public void setUVIndex(Integer uVIndex) {
		UVIndex = uVIndex;
	}
	public void setUV_level(Integer uV_level) {
		UV_level = uV_level;
	}

	public void setUV_level_max(Integer uV_level_max) {
		UV_level_max = uV_level_max;
	}

	public void setVoltage(Integer voltage) {
		Voltage = voltage;
	}

	public void setWindDirection(Integer windDirection) {
		WindDirection = windDirection;
	}

	public void setWindSpeed(Integer windSpeed) {
		WindSpeed = windSpeed;
	}
}
