/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): the callback of a request. */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
