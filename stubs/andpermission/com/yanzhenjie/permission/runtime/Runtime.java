/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): runtime permissions and their settings page. */
package com.yanzhenjie.permission.runtime;

import android.content.Context;

import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.permission.SettingPage;

public class Runtime {
    private final Context context;

    public Runtime(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context, permissions);
    }

    public Setting setting() {
        return new SettingPage(context);
    }
}
