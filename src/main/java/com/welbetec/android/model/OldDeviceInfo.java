/*
 * Serializable bean for a device record with city, id, name, owner, registration time and a
 * selection flag; it holds values only and has no logic.
 */
package com.welbetec.android.model;

import java.io.Serializable;

public class OldDeviceInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -6632122371634149669L;
	/**
	 * Shared label equal to the class's simple name, reachable without an instance.
	 */
	public static String KEY = "OldDeviceInfo";
	
	private String CityName;
	private String DeviceID;
	private String DeviceName;
	private String Owner;
	private String RegisterTime;
	/**
	 * Defaults to false and is not derived from the other fields.
	 */
	private boolean isSelected;
	public String getCityName() {
		return CityName;
	}
	public String getDeviceID() {
		return DeviceID;
	}
	public String getDeviceName() {
		return DeviceName;
	}
	public String getOwner() {
		return Owner;
	}
	public String getRegisterTime() {
		return RegisterTime;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}
	public void setOwner(String owner) {
		Owner = owner;
	}
	public void setRegisterTime(String registerTime) {
		RegisterTime = registerTime;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
