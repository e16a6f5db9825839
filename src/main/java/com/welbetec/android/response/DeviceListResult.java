/*
 * Wraps an HTTP result carrying a device list. It has the same shape as DeviceListHolder, so
 * callers can tell the two apart only by type.
 */
package com.welbetec.android.response;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;

import java.util.List;

public class DeviceListResult {
    private HttpResult<List<DeviceInfo>> result;

    public DeviceListResult(HttpResult<List<DeviceInfo>> info) {
        result = info;
    }

    public HttpResult<List<DeviceInfo>> getResult() {
        return result;
    }
}
