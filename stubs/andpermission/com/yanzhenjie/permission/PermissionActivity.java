/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): the invisible activity that asks the system for permissions, or opens the settings page,
 * and hands the answer back. It must be declared in the app's manifest. */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public final class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private static final String KEY_SETTING = "KEY_INPUT_SETTING";
    private static Listener listener;

    public interface Listener {
        void onResult();
    }

    public static void requestPermission(Context context, String[] permissions, Listener resultListener) {
        listener = resultListener;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(KEY_PERMISSIONS, permissions).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openSetting(Context context, Listener comebackListener) {
        listener = comebackListener;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(KEY_SETTING, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(KEY_SETTING, false)) {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)), 1);
        } else {
            requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        answer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        answer();
    }

    private void answer() {
        Listener current = listener;
        listener = null;
        finish();
        if (current != null) {
            current.onResult();
        }
    }
}
