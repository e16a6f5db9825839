/*
 * Holds one weather reading as a plain serializable bean: a private field per value plus a getter
 * and setter that read and write it directly, with no validation, conversion or defaults. Every
 * field is a boxed type, so anything not set stays null, and callers that unbox a value into a
 * primitive must check for null first. Several readings appear in more than one form, an Integer
 * base value next to Float variants with unit-style suffixes. The class never derives one form
 * from another, so keeping them consistent is left to whatever fills the object.
 */
package com.welbetec.android.model;

import java.io.Serializable;

public class StormData implements Serializable {

	/**
	 * Fixed so instances written by Java serialization stay readable after edits. Adding a field
	 * keeps old streams loadable, with the new field left null, but changing an existing field's
	 * type makes old streams fail to load.
	 */
	private static final long serialVersionUID = -6688129971634149271L;

	/**
	 * Field names start with capital letters, so setter parameters are lower-cased and assignments
	 * need no this prefix. The accessors carry the underscores over, giving names such as
	 * getBattery_level.
	 */
	private Integer Battery_level;
	private String DeviceID1;
	private String DeviceID2;
	private Integer Rain;
	private Integer RainDaily;
	private Integer RainDailyNew;
	/**
	 * The Rain, RainDaily, RainDailyNew and RainRate groups each pair an Integer with _inch and
	 * _mm Float fields. Setting one member of a group leaves the others unchanged.
	 */
	private Float RainDailyNew_inch;
	private Float RainDailyNew_mm;
	private Float RainDaily_inch;
	private Float RainDaily_mm;
	private Integer RainRate;
	private Float RainRate_inch;
	private Float RainRate_mm;
	private Float Rain_inch;
	private Float Rain_mm;
	private String SkyDeviceID;
	/**
	 * SustainedWindSpeed and SustainedWindSpeed_2min each have three Float suffix variants, and
	 * WindGust and WindSpeed below follow the same pattern. All of them are stored independently
	 * of their Integer counterparts.
	 */
	private Integer SustainedWindDirection;
	private Integer SustainedWindSpeed;
	private Integer SustainedWindSpeed_2min;
	private Float SustainedWindSpeed_2min_kph;
	private Float SustainedWindSpeed_2min_mph;
	private Float SustainedWindSpeed_2min_mps;
	private Float SustainedWindSpeed_kph;
	private Float SustainedWindSpeed_mph;
	private Float SustainedWindSpeed_mps;
	/**
	 * TS and RecordTS are separate Long fields with separate accessors, and nothing here links
	 * them or checks their order.
	 */
	private Long TS;
	/**
	 * Type is free text here, and nothing restricts it to a set of values.
	 */
	private String Type;
	private Integer UV;
	private Integer UV_level;
	private Integer UV_level_max;
	private Integer Voltage;
	private Integer WindDirection;
	private Integer WindGust;
	private Float WindGust_kph;
	private Float WindGust_mph;
	private Float WindGust_mps;
	private Integer WindSpeed;
	private Float WindSpeed_kph;
	private Float WindSpeed_mph;
	private Float WindSpeed_mps;
	private Long RecordTS;

	/**
	 * Getters return the stored reference as is, so an unset value comes back as null rather than
	 * zero.
	 */
	public Integer getBattery_level() {
		return Battery_level;
	}

	public String getDeviceID1() {
		return DeviceID1;
	}

	public String getDeviceID2() {
		return DeviceID2;
	}

	public Integer getRain() {
		return Rain;
	}

	public Integer getRainDaily() {
		return RainDaily;
	}

	public Integer getRainDailyNew() {
		return RainDailyNew;
	}

	public Float getRainDailyNew_inch() {
		return RainDailyNew_inch;
	}

	public Float getRainDailyNew_mm() {
		return RainDailyNew_mm;
	}

	public Float getRainDaily_inch() {
		return RainDaily_inch;
	}

	public Float getRainDaily_mm() {
		return RainDaily_mm;
	}

	public Integer getRainRate() {
		return RainRate;
	}

	public Float getRainRate_inch() {
		return RainRate_inch;
	}

	public Float getRainRate_mm() {
		return RainRate_mm;
	}

	public Float getRain_inch() {
		return Rain_inch;
	}

	public Float getRain_mm() {
		return Rain_mm;
	}

	public String getSkyDeviceID() {
		return SkyDeviceID;
	}

	public Integer getSustainedWindDirection() {
		return SustainedWindDirection;
	}

	public Integer getSustainedWindSpeed() {
		return SustainedWindSpeed;
	}

	public Integer getSustainedWindSpeed_2min() {
		return SustainedWindSpeed_2min;
	}

	public Float getSustainedWindSpeed_2min_kph() {
		return SustainedWindSpeed_2min_kph;
	}

	public Float getSustainedWindSpeed_2min_mph() {
		return SustainedWindSpeed_2min_mph;
	}

	public Float getSustainedWindSpeed_2min_mps() {
		return SustainedWindSpeed_2min_mps;
	}

	public Float getSustainedWindSpeed_kph() {
		return SustainedWindSpeed_kph;
	}

	public Float getSustainedWindSpeed_mph() {
		return SustainedWindSpeed_mph;
	}

	public Float getSustainedWindSpeed_mps() {
		return SustainedWindSpeed_mps;
	}

	public Long getTS() {
		return TS;
	}

	public String getType() {
		return Type;
	}

	public Integer getUV() {
		return UV;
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

	public Integer getWindGust() {
		return WindGust;
	}

	public Float getWindGust_kph() {
		return WindGust_kph;
	}

	public Float getWindGust_mph() {
		return WindGust_mph;
	}

	public Float getWindGust_mps() {
		return WindGust_mps;
	}

	public Integer getWindSpeed() {
		return WindSpeed;
	}

	public Float getWindSpeed_kph() {
		return WindSpeed_kph;
	}

	public Float getWindSpeed_mph() {
		return WindSpeed_mph;
	}

	public Float getWindSpeed_mps() {
		return WindSpeed_mps;
	}

	/**
	 * Setters accept null, which clears the value for later getters.
	 */
	public void setBattery_level(Integer battery_level) {
		Battery_level = battery_level;
	}

	public void setDeviceID1(String deviceID1) {
		DeviceID1 = deviceID1;
	}

	public void setDeviceID2(String deviceID2) {
		DeviceID2 = deviceID2;
	}

	public void setRain(Integer rain) {
		Rain = rain;
	}

	public void setRainDaily(Integer rainDaily) {
		RainDaily = rainDaily;
	}

	public void setRainDailyNew(Integer rainDailyNew) {
		RainDailyNew = rainDailyNew;
	}

	public void setRainDailyNew_inch(Float rainDailyNew_inch) {
		RainDailyNew_inch = rainDailyNew_inch;
	}

	public void setRainDailyNew_mm(Float rainDailyNew_mm) {
		RainDailyNew_mm = rainDailyNew_mm;
	}

	public void setRainDaily_inch(Float rainDaily_inch) {
		RainDaily_inch = rainDaily_inch;
	}

	public void setRainDaily_mm(Float rainDaily_mm) {
		RainDaily_mm = rainDaily_mm;
	}

	public void setRainRate(Integer rainRate) {
		RainRate = rainRate;
	}

	public void setRainRate_inch(Float rainRate_inch) {
		RainRate_inch = rainRate_inch;
	}

	public void setRainRate_mm(Float rainRate_mm) {
		RainRate_mm = rainRate_mm;
	}

	public void setRain_inch(Float rain_inch) {
		Rain_inch = rain_inch;
	}

	public void setRain_mm(Float rain_mm) {
		Rain_mm = rain_mm;
	}

	public void setSkyDeviceID(String skyDeviceID) {
		SkyDeviceID = skyDeviceID;
	}

	public void setSustainedWindDirection(Integer sustainedWindDirection) {
		SustainedWindDirection = sustainedWindDirection;
	}

	public void setSustainedWindSpeed(Integer sustainedWindSpeed) {
		SustainedWindSpeed = sustainedWindSpeed;
	}

	public void setSustainedWindSpeed_2min(Integer sustainedWindSpeed_2min) {
		SustainedWindSpeed_2min = sustainedWindSpeed_2min;
	}

	public void setSustainedWindSpeed_2min_kph(Float sustainedWindSpeed_2min_kph) {
		SustainedWindSpeed_2min_kph = sustainedWindSpeed_2min_kph;
	}

	public void setSustainedWindSpeed_2min_mph(Float sustainedWindSpeed_2min_mph) {
		SustainedWindSpeed_2min_mph = sustainedWindSpeed_2min_mph;
	}

	public void setSustainedWindSpeed_2min_mps(Float sustainedWindSpeed_2min_mps) {
		SustainedWindSpeed_2min_mps = sustainedWindSpeed_2min_mps;
	}

	public void setSustainedWindSpeed_kph(Float sustainedWindSpeed_kph) {
		SustainedWindSpeed_kph = sustainedWindSpeed_kph;
	}

	public void setSustainedWindSpeed_mph(Float sustainedWindSpeed_mph) {
		SustainedWindSpeed_mph = sustainedWindSpeed_mph;
	}

	public void setSustainedWindSpeed_mps(Float sustainedWindSpeed_mps) {
		SustainedWindSpeed_mps = sustainedWindSpeed_mps;
	}

	public void setTS(Long tS) {
		TS = tS;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setUV(Integer uV) {
		UV = uV;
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

	public void setWindGust(Integer windGust) {
		WindGust = windGust;
	}

	public void setWindGust_kph(Float windGust_kph) {
		WindGust_kph = windGust_kph;
	}

	public void setWindGust_mph(Float windGust_mph) {
		WindGust_mph = windGust_mph;
	}

	public void setWindGust_mps(Float windGust_mps) {
		WindGust_mps = windGust_mps;
	}

	public void setWindSpeed(Integer windSpeed) {
		WindSpeed = windSpeed;
	}

	public void setWindSpeed_kph(Float windSpeed_kph) {
		WindSpeed_kph = windSpeed_kph;
	}

	public void setWindSpeed_mph(Float windSpeed_mph) {
		WindSpeed_mph = windSpeed_mph;
	}

	public void setWindSpeed_mps(Float windSpeed_mps) {
		WindSpeed_mps = windSpeed_mps;
	}

	/**
	 * The RecordTS accessors sit apart from the rest but behave the same way: a plain read and
	 * write of a nullable Long.
	 */
	public Long getRecordTS() {
		return RecordTS;
	}

	public void setRecordTS(Long recordTS) {
		RecordTS = recordTS;
	}

}
