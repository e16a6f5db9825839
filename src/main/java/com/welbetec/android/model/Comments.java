package com.welbetec.android.model;

import java.io.Serializable;

/**
 * One comment ("buzz") of /devc/danmaku/; field names are the JSON keys. id is sent back as RdbKey.
 */
public class Comments implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String DeviceID;
	private Long TS;
	private String Comment;
	private Integer Likes;
	private boolean LikedByMe;

	public String getId() {
		return id;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public Long getTS() {
		return TS;
	}

	public String getComment() {
		return Comment;
	}

	public Integer getLikes() {
		return Likes;
	}

	public boolean isLikedByMe() {
		return LikedByMe;
	}

	public void setLikedByMe(boolean likedByMe) {
		LikedByMe = likedByMe;
	}
}
