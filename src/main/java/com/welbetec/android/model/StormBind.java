/*
 * Holds a message with a header, type, two device ids, three versions, a result and a timestamp.
 * fromJsonString fills it from JSON, and isValid decides whether the parsed record can be used.
 */
package com.welbetec.android.model;

import com.welbetec.android.utils.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StormBind {
	private String DeviceID1;
	private String DeviceID2;

	private String Header;


	private String Result;

	private String SkyID;
	private String TS;
	private String Type;
	private String Version1;
	private String Version2;
	private String Version3;
	/**
	 * Every key is required. A missing key throws JSONException, which is only printed, and an
	 * object with all fields null is returned. TS is not taken from the JSON but stamped with
	 * DateTimeUtils.nowSeconds. SkyID is never set here. Blank input returns an object with all
	 * fields null.
	 */
	public static StormBind fromJsonString(String str){
		StormBind obj = new StormBind();
		if (DateTimeUtils.isNotBlank(str)){
			try {
				JSONObject json = new JSONObject(str);
				obj.setHeader(json.getString("Header"));
				obj.setType(json.getString("Type"));
				obj.setDeviceID1(json.getString("DeviceID1"));
				obj.setDeviceID2(json.getString("DeviceID2"));
				obj.setVersion1(json.getString("Version1"));
				obj.setVersion2(json.getString("Version2"));
				obj.setVersion3(json.getString("Version3"));
				obj.setResult(json.getString("Result"));
				obj.setTS(String.valueOf(DateTimeUtils.nowSeconds()));
			} catch (JSONException e) {
				e.printStackTrace();
				// A fresh object replaces the partly filled one, so a failure partway through
				// never leaves some keys set and others null.
				obj = new StormBind();
			}
		}
		return obj;
	}
	public String getDeviceID1() {
		return DeviceID1;
	}

	public String getDeviceID2() {
		return DeviceID2;
	}

	public String getHeader() {
		return Header;
	}

	public String getResult() {
		return Result;
	}

	public String getSkyID() {
		return SkyID;
	}

	public String getTS() {
		return TS;
	}

	public String getType() {
		return Type;
	}

	public String getVersion1() {
		return Version1;
	}

	public String getVersion2() {
		return Version2;
	}

	public String getVersion3() {
		return Version3;
	}

	/**
	 * Requires Type and DeviceID1 to be non-blank and not the string "0", e.g. Type "3" with
	 * DeviceID1 "0" is rejected; DeviceID2, the versions and Result are not checked.
	 */
	public boolean isValid() {
		return DateTimeUtils.isNotBlank(Type) && !Type.equals("0")
				&& DateTimeUtils.isNotBlank(DeviceID1) && !DeviceID1.equals("0");
	}

	public void setDeviceID1(String deviceID1) {
		DeviceID1 = deviceID1;
	}

	public void setDeviceID2(String deviceID2) {
		DeviceID2 = deviceID2;
	}

	public void setHeader(String header) {
		Header = header;
	}

	public void setResult(String result) {
		Result = result;
	}

	public void setSkyID(String skyID) {
		SkyID = skyID;
	}

	public void setTS(String tS) {
		TS = tS;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setVersion1(String version1) {
		Version1 = version1;
	}

	public void setVersion2(String version2) {
		Version2 = version2;
	}

	public void setVersion3(String version3) {
		Version3 = version3;
	}
}
