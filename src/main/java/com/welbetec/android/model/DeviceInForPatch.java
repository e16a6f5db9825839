/*
 * Request body filled through setters only; DeviceID is the one field with a getter, so callers
 * can read back just the id. The numbers are boxed types, so a field that was never set stays null
 * instead of being sent as 0.
 */
package com.welbetec.android.model;

import java.io.Serializable;

/**
 * Body of POST/PATCH api/skydevice/; field names are the JSON keys. Unset fields stay null, so Gson
 * leaves them out of a PATCH.
 */
public class DeviceInForPatch implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable after compatible changes such as added fields.
	 */
	private static final long serialVersionUID = 1L;

	private String DeviceID;
	private String Owner;
	/**
	 * Double rather than double, so an unknown position is null and not the point 0, 0.
	 */
	private Double LAT;
	private Double LON;
	/**
	 * UTC and DST are Integer for the same reason: 0 is a real offset, and null means unset.
	 */
	private Integer UTC;
	private Integer DST;
	private String RegisterTime;
	private String DeviceName;
	private String CityName;
	private String FullAddress;
	private String StreetName;
	private String Searchable;
	private String RainNotification;
	private String BatteryNotification;
	/**
	 * Sent as given; nothing here checks the value.
	 */
	private String C_or_F;
	private String AccessoryID;
	private String AccessoryType;

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		this.DeviceID = deviceID;
	}

	public void setOwner(String owner) {
		this.Owner = owner;
	}

	public void setLAT(Double lAT) {
		this.LAT = lAT;
	}

	public void setLON(Double lON) {
		this.LON = lON;
	}

	public void setUTC(Integer uTC) {
		this.UTC = uTC;
	}

	public void setDST(Integer dST) {
		this.DST = dST;
	}

	public void setRegisterTime(String registerTime) {
		this.RegisterTime = registerTime;
	}

	public void setDeviceName(String deviceName) {
		this.DeviceName = deviceName;
	}

	public void setCityName(String cityName) {
		this.CityName = cityName;
	}

	public void setFullAddress(String fullAddress) {
		this.FullAddress = fullAddress;
	}

	public void setStreetName(String streetName) {
		this.StreetName = streetName;
	}

	public void setSearchable(String searchable) {
		this.Searchable = searchable;
	}

	public void setRainNotification(String rainNotification) {
		this.RainNotification = rainNotification;
	}

	public void setBatteryNotification(String batteryNotification) {
		this.BatteryNotification = batteryNotification;
	}

	public void setC_or_F(String c_or_F) {
		this.C_or_F = c_or_F;
	}

	public void setAccessoryID(String accessoryID) {
		this.AccessoryID = accessoryID;
	}

	public void setAccessoryType(String accessoryType) {
		this.AccessoryType = accessoryType;
	}
}
