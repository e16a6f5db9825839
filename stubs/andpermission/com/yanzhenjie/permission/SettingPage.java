/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): the settings page request behind Runtime.setting(). */
package com.yanzhenjie.permission;

import android.content.Context;

public class SettingPage implements Setting {
    private final Context context;
    private Action comeback;

    public SettingPage(Context context) {
        this.context = context;
    }

    @Override
    public Setting onComeback(Action action) {
        this.comeback = action;
        return this;
    }

    @Override
    public void start() {
        PermissionActivity.openSetting(context, () -> {
            if (comeback != null) {
                comeback.onAction();
            }
        });
    }
}
