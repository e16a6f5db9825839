/*
 * Plain bean with a getter and setter for each field and no logic. It carries the account (id,
 * names, email, password, avatar, login type), the auth token and the phone's details: UDID, OS,
 * push token, position, time zone, DST and app version.
 */
package com.welbetec.android.model;

import java.io.Serializable;

/**
 * The signed-in user as /auth/register/, /auth/me/ and PATCH /api/user/{id}/ carry it; field names are
 * the JSON keys. Kept in the session cache, hence Serializable.
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed, so that adding fields does not make copies already serialized in the cache
	 * unreadable; changing a field's type still would.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so when the JSON has no id the field keeps its default 0.
	 */
	private int id;
	private String auth_token;
	private String avatar;
	private String login_type;
	private String cellphone_UDID;
	private String cellphone_OS;
	private String cellphone_token;
	/**
	 * Boxed, so an unknown position stays null instead of reading as 0.
	 */
	private Double cellphone_location_lat;
	private Double cellphone_location_lon;
	/**
	 * Kept as a string; nothing here parses it.
	 */
	private String cellphone_timezone;
	/**
	 * Unlike the position, a primitive: an absent value reads as 0.
	 */
	private int cellphone_dst;
	private String app_version;
	private String country;
	private String email;
	private String username;
	private String nickname;
	/**
	 * Held as given; nothing here hashes or clears it.
	 */
	private String password;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Each accessor returns the field as stored, with no conversion; a field missing from the JSON
	 * returns null (or 0 for the int fields).
	 */
	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getCellphone_UDID() {
		return cellphone_UDID;
	}

	public void setCellphone_UDID(String cellphone_UDID) {
		this.cellphone_UDID = cellphone_UDID;
	}

	public String getCellphone_OS() {
		return cellphone_OS;
	}

	public void setCellphone_OS(String cellphone_OS) {
		this.cellphone_OS = cellphone_OS;
	}

	public String getCellphone_token() {
		return cellphone_token;
	}

	public void setCellphone_token(String cellphone_token) {
		this.cellphone_token = cellphone_token;
	}

	public Double getCellphone_location_lat() {
		return cellphone_location_lat;
	}

	public void setCellphone_location_lat(Double cellphone_location_lat) {
		this.cellphone_location_lat = cellphone_location_lat;
	}

	public Double getCellphone_location_lon() {
		return cellphone_location_lon;
	}

	public void setCellphone_location_lon(Double cellphone_location_lon) {
		this.cellphone_location_lon = cellphone_location_lon;
	}

	public String getCellphone_timezone() {
		return cellphone_timezone;
	}

	public void setCellphone_timezone(String cellphone_timezone) {
		this.cellphone_timezone = cellphone_timezone;
	}

	public int getCellphone_dst() {
		return cellphone_dst;
	}

	public void setCellphone_dst(int cellphone_dst) {
		this.cellphone_dst = cellphone_dst;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
