/*
 * Negative button handler for the permission rationale dialog; a click cancels the pending
 * permission request it was built with instead of continuing it.
 */
package com.welbetec.android.base;

import android.content.DialogInterface;

import com.yanzhenjie.permission.RequestExecutor;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RequestExecutor request;

    CancelClickListener(BaseActivity activity, RequestExecutor request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.cancel();
    }
}
