/*
 * Plain bean for one follower of a device (id, login name, display name, country) with a getter
 * and setter for each field. Serializable with a fixed id.
 */
package com.welbetec.android.model;

import java.io.Serializable;

/**
 * One entry of a device's Following_User list.
 */
public class FollowingUser implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so a missing id reads as 0.
	 */
	private int id;
	private String username;
	private String nickname;
	private String country;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
