/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): what can be asked for a context. */
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.runtime.Runtime;

public class Options {
    private final Context context;

    Options(Context context) {
        this.context = context;
    }

    public Runtime runtime() {
        return new Runtime(context);
    }
}
