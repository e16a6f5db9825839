package com.welbetec.android.api.entity;

import com.welbetec.android.model.DeviceInfo;

import java.util.List;

/**
 * Body of api/user/{id}/device_list/: the devices the user owns and those they follow.
 */
public class UserDeviceList {
	private List<DeviceInfo> owned;
	private List<DeviceInfo> followed;

	public List<DeviceInfo> getOwned() {
		return owned;
	}

	public void setOwned(List<DeviceInfo> owned) {
		this.owned = owned;
	}

	public List<DeviceInfo> getFollowed() {
		return followed;
	}

	public void setFollowed(List<DeviceInfo> followed) {
		this.followed = followed;
	}
}
