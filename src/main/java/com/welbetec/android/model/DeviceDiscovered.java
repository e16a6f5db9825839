package com.welbetec.android.model;

/**
 * A device found on the local network (or over Bluetooth) during setup.
 */
public class DeviceDiscovered {
	private String ip;
	private String deviceId;
	private String deviceType;

	public DeviceDiscovered(String ip, String deviceId, String deviceType) {
		this.ip = ip;
		this.deviceId = deviceId;
		this.deviceType = deviceType;
	}

	public String getIp() {
		return ip;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}
}
