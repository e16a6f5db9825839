/* Stand-in for AndPermission 2.0.0-rc (com.yanzhenjie:permission; the served rc builds need the old support library,
 * 2.0.x has another API): one runtime request: the permissions already granted are not asked again; the rest go through the
 * rationale (when the system says one should be shown) and then to the system's dialog. */
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.PermissionActivity;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest implements RequestExecutor {
    private final Context context;
    private final String[] permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = deniedOf(permissions);
        if (missing.isEmpty()) {
            deliver();
        } else if (rationale != null && showRationale(missing)) {
            // The rationale here gets every permission still missing, while AndPermission passes
            // it only those for which the system says a rationale should be shown. So when just
            // one of several missing permissions needs a rationale, this stub's list is longer
            // than the library's.
            rationale.showRationale(context, missing, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        List<String> missing = deniedOf(permissions);
        PermissionActivity.requestPermission(context, missing.toArray(new String[0]), this::deliver);
    }

    @Override
    public void cancel() {
        deliver();
    }

    private void deliver() {
        List<String> missing = deniedOf(permissions);
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    private boolean showRationale(List<String> missing) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    private List<String> deniedOf(String[] asked) {
        List<String> missing = new ArrayList<>();
        for (String permission : asked) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
