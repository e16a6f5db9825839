/*
 * Holds the device being set up and the last discovered device, and turns the current device into
 * a DeviceInForPatch. The patch carries the session user name, location, timezone data and
 * registration time. DevicePatchSingleton supplies timeInfo, and buildPatch also needs setDevice
 * to have been called with a non-null device.
 */
package com.welbetec.android.account;

import com.welbetec.android.model.DeviceDiscovered;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DeviceInfo2;
import com.welbetec.android.utils.LocationHelper;
import com.welbetec.android.core.cache.UserSessionCache;

public class DevicePatchFactory{
    DeviceInfo2 timeInfo;
    private DeviceDiscovered lastDiscovered=null;
    private DeviceDiscovered device=null;

    public DeviceDiscovered getLastDiscovered() {
        return this.lastDiscovered;
    }
    public DeviceDiscovered getDevice() {
        return this.device;
    }
    /**
     * Clears both devices so the next setup starts with neither selected.
     */
    public void reset() {
        this.setDevice(null);
        this.setLastDiscovered(null);
    }
    public  void setLastDiscovered (DeviceDiscovered lastDiscovered){
        this.lastDiscovered=lastDiscovered;
    }

    public  void setDevice (DeviceDiscovered device){
        this.device=device;
    }

    /**
     * Register time is the current time in seconds, stored as a string. The four flag fields are
     * always set to "true" and both accessory fields to null.
     */
    public DeviceInForPatch buildPatch(String deviceName) {
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(this.getDevice().getDeviceId());
        patch.setOwner(UserSessionCache.getUserName());
        patch.setLAT(LocationHelper.getLatitude());
        patch.setLON(LocationHelper.getLongitude());
        patch.setUTC(this.timeInfo.getUtcOffsetHours());
        patch.setDST(this.timeInfo.getDaylightFlag());
        patch.setRegisterTime(String.valueOf(DateTimeUtils.nowSeconds()));
        patch.setDeviceName(deviceName);
        patch.setSearchable("true");
        patch.setRainNotification("true");
        patch.setBatteryNotification("true");
        patch.setC_or_F("true");
        patch.setAccessoryID((String)null);
        patch.setAccessoryType((String)null);
        return patch;
    }

}
