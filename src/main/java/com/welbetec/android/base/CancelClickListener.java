package com.welbetec.android.base;

import android.content.DialogInterface;

import com.yanzhenjie.permission.g_2;

/**
 * Negative button of BaseActivity's rationale dialog. That dialog can't be cancelled, so this is
 * the only way to decline there.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final g_2 request;

    CancelClickListener(BaseActivity activity, g_2 request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.cancel();
    }
}
