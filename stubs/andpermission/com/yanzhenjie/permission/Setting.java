/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): opens the app's page in the system settings, and reports when the user comes back. */
package com.yanzhenjie.permission;

public interface Setting {
    Setting onComeback(Action action);

    void start();

    interface Action {
        void onAction();
    }
}
