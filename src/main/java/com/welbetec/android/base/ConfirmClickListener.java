package com.welbetec.android.base;

import android.content.DialogInterface;

import com.yanzhenjie.permission.g_2;

/**
 * Positive button of BaseActivity's rationale dialog; execute() is called on that same request.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final g_2 request;

    ConfirmClickListener(BaseActivity activity, g_2 request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.execute();
    }
}
