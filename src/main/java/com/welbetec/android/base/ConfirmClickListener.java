/*
 * Positive button handler for the permission rationale dialog; a click executes the pending
 * permission request so the runtime request goes on.
 */
package com.welbetec.android.base;

import android.content.DialogInterface;

import com.yanzhenjie.permission.RequestExecutor;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final RequestExecutor request;

    ConfirmClickListener(BaseActivity activity, RequestExecutor request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.execute();
    }
}
