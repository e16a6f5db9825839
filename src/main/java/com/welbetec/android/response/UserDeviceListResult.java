/*
 * Wraps an HTTP result carrying a user device list. The field is raw-typed, but only the typed
 * constructor sets it.
 */
package com.welbetec.android.response;

import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.model.HttpResult;

public class UserDeviceListResult {

    private HttpResult result;

    public UserDeviceListResult(HttpResult<UserDeviceList> res) {
        result = res;
    }

    public HttpResult<UserDeviceList> getResult() {
        return result;
    }
}
