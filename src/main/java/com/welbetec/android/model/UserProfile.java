/*
 * Carries a user's account data, device and favorite lists, phone registration details and four
 * boolean flags in one serializable bean with no logic of its own. Every accessor reads or writes
 * its field directly, so whatever fills the object decides all the values, and nothing is checked
 * or derived.
 */
package com.welbetec.android.model;

import java.io.Serializable;

public class UserProfile implements Serializable{

	/**
	 * Pinned so stored or passed instances keep deserializing as fields are added. Changing an
	 * existing field's type breaks that.
	 */
	private static final long serialVersionUID = -137275285311912004L;

	/**
	 * b_or_h and tl_notify are public while c_or_f and m_or_km are private. The first two can be
	 * changed either directly or through their setters, with the same effect.
	 */
	public boolean b_or_h;
	public boolean tl_notify;
	private boolean c_or_f;

	private boolean m_or_km;

	/**
	 * Links stays null until setLinks is called.
	 */
	private UserProfileLinks Links;
	//-- 用户自己的属性
	private String email;                   // Email地址
	private String username;                // 用户名称
	private String country;                 // 国家
	private String avatar;                  // 头像
	private String registration_time;        // 注册的时间
	private String credit_key;

	/**
	 * These primitive ints default to 0 when never set, so an unset value cannot be told apart
	 * from a real zero, unlike the nullable boxed fields.
	 */
	private int user_credits;
	private int cellphone_timezone;
	private int cellphone_dst;

	/**
	 * These arrays are stored and handed out by reference: setters keep the caller's array and
	 * getters return that same array, so editing a returned array changes the profile.
	 */
	private String[]  followed_devices;           // 关注的设备
	private String[]  favorite_img_list;
	private String[]  favorite_video_list;

	private String[]  owned_devices;

	/* -cellphone */
	private String cellphone_token;
	private String cellphone_UDID;
	private String cellphone_OS;
	// 手机标志的所在地的经纬度
	private Double cellphone_location_lat;
	private Double cellphone_location_lon;
	private String app_version;

	public String getApp_version() {
		return app_version;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCellphone_OS() {
		return cellphone_OS;
	}

	public String getCellphone_UDID() {
		return cellphone_UDID;
	}

	public int getCellphone_dst() {
		return cellphone_dst;
	}

	public Double getCellphone_location_lat() {
		return cellphone_location_lat;
	}

	public Double getCellphone_location_lon() {
		return cellphone_location_lon;
	}

	public int getCellphone_timezone() {
		return cellphone_timezone;
	}

	public String getCellphone_token() {
		return cellphone_token;
	}

	public String getCountry() {
		return country;
	}

	public String getCredit_key() {
		return credit_key;
	}

	public String getEmail() {
		return email;
	}

	public String[] getFavorite_img_list() {
		return favorite_img_list;
	}

	public String[] getFavorite_video_list() {
		return favorite_video_list;
	}

	public String[] getFollowed_devices() {
		return followed_devices;
	}

	public UserProfileLinks getLinks() {
		return Links;
	}

	public String[] getOwned_devices() {
		return owned_devices;
	}

	public String getRegistration_time() {
		return registration_time;
	}

	public int getUser_credits() {
		return user_credits;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Boolean getters use the is prefix with the field's own underscored name, as in isC_or_f.
	 */
	public boolean isB_or_h() {
		return b_or_h;
	}

	public boolean isC_or_f() {
		return c_or_f;
	}

	public boolean isM_or_km() {
		return m_or_km;
	}

	public boolean isTl_notify() {
		return tl_notify;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setB_or_h(boolean b_or_h) {
		this.b_or_h = b_or_h;
	}

	public void setC_or_f(boolean c_or_f) {
		this.c_or_f = c_or_f;
	}

	public void setCellphone_OS(String cellphone_OS) {
		this.cellphone_OS = cellphone_OS;
	}

	public void setCellphone_UDID(String cellphone_UDID) {
		this.cellphone_UDID = cellphone_UDID;
	}

	public void setCellphone_dst(int cellphone_dst) {
		this.cellphone_dst = cellphone_dst;
	}

	public void setCellphone_location_lat(Double cellphone_location_lat) {
		this.cellphone_location_lat = cellphone_location_lat;
	}

	public void setCellphone_location_lon(Double cellphone_location_lon) {
		this.cellphone_location_lon = cellphone_location_lon;
	}

	public void setCellphone_timezone(int cellphone_timezone) {
		this.cellphone_timezone = cellphone_timezone;
	}

	public void setCellphone_token(String cellphone_token) {
		this.cellphone_token = cellphone_token;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCredit_key(String credit_key) {
		this.credit_key = credit_key;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFavorite_img_list(String[] favorite_img_list) {
		this.favorite_img_list = favorite_img_list;
	}

	public void setFavorite_video_list(String[] favorite_video_list) {
		this.favorite_video_list = favorite_video_list;
	}

	public void setFollowed_devices(String[] followed_devices) {
		this.followed_devices = followed_devices;
	}

	public void setLinks(UserProfileLinks links) {
		Links = links;
	}

	public void setM_or_km(boolean m_or_km) {
		this.m_or_km = m_or_km;
	}

	public void setOwned_devices(String[] owned_devices) {
		this.owned_devices = owned_devices;
	}

	public void setRegistration_time(String registration_time) {
		this.registration_time = registration_time;
	}

	public void setTl_notify(boolean tl_notify) {
		this.tl_notify = tl_notify;
	}

	public void setUser_credits(int user_credits) {
		this.user_credits = user_credits;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
