/*
 * Common base for the app's activities. It pins the font scale to 1, colours the status bar after
 * each setContentView, reports every start to analytics, and keeps at most one progress dialog and
 * one loading dialog referenced at a time. It drives runtime permissions through AndPermission:
 * requestPermission stores a callback and a rationale resource, then either reports a grant at
 * once or starts a request. That request's rationale, denial and always-denied paths end in the
 * stored callback. Dialog helpers skip showing once the activity is destroyed, and loadFragment
 * wraps a fragment replace transaction.
 */
package com.welbetec.android.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.ToastHelper;
import com.welbetec.welbetec.R;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Stored by requestPermission and invoked by the grant path, the denial paths and the
     * settings-screen return check.
     */
    public interface PermissionCallback {

        void onGranted();

        void onDenied();
    }


    /**
     * Runtime simple class name of the subclass, used as the logger tag and, with Activity_ and
     * Fragment_ removed, as the analytics screen name.
     */
    public final String tag = getClass().getSimpleName();
    public final TaggedLogger logger = new TaggedLogger(15, tag);
    /**
     * Set in onCreate and applied by setStatusBarColor on each setContentView; a change made after
     * setContentView needs another setStatusBarColor call.
     */
    public int statusBarColor;
    private ProgressDialog progressDialog;
    private Dialog loadingDialog;
    /**
     * Only one request is tracked, so a new requestPermission call replaces the callback and
     * rationale of any pending one.
     */
    private PermissionCallback permissionCallback;
    private int rationaleResId;
    /**
     * Called by AndPermission when a rationale should be shown. It puts the readable permission
     * names, one per line, into the message, and its buttons either continue or cancel the pending
     * request.
     */
    com.yanzhenjie.permission.Rationale<List<String>> rationaleListener = (context, permissions, request) -> {
        String message;
        List<String> permissionNames = com.yanzhenjie.permission.Permission.transformText(context, permissions);
        // A resource id of 0 selects the default rationale text; any other id must be a format
        // string that takes the joined names.
        if (rationaleResId == 0) {
            message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames));
        } else {
            message = context.getString(rationaleResId, TextUtils.join("\n", permissionNames));
        }

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.resume, new ConfirmClickListener(this, request))
                .setNegativeButton(R.string.common_cancel, new CancelClickListener(this, request))
                .show();
    };

    /**
     * Precondition: requestPermission has already stored permissionCallback.
     */
    private void onPermissionGranted() {
        permissionCallback.onGranted();
    }

    protected void setStatusBarColor() {
        com.jaeger.library.StatusBarUtil.setColor(this, statusBarColor, 0);
    }


    public void showProgress(String text) {
        showProgressDialog(text, true, false);
    }

    public void showLoading() {
        showLoadingDialog(this, "");
    }

    public void showProgress() {
        showProgress(getResources().getString(R.string.common_loading));
    }


    public void showCancelableProgress() {
        showProgressDialog(getResources().getString(R.string.common_loading), true, true);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if(res.getConfiguration().fontScale != 1.0f){
            Configuration config = new Configuration();
            config.fontScale = 1.0f; // 1 means no zoom. bydefault it's 1.
            res.updateConfiguration(config,res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getColor(R.color.colorPrimary);
        // This is read here because subclasses call super.onCreate before setContentView, which
        // applies this colour.
        statusBarColor = getResources().getColor(R.color.colorPrimaryDark);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so returning to the activity reports the screen again; for example,
        // Activity_Main is reported as Main.
        Analytics.sendScreen(pageName(this.tag));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applying the colour after the layout is set means every subclass gets the status bar
        // colour without calling it itself.
        setStatusBarColor();
    }

    private String pageName(String tag) {
        String pageName = "";
        if (DateTimeUtils.isNotBlank(tag)) {
            // replace removes every occurrence, not only a prefix; for example,
            // Fragment_Activity_Map becomes Map.
            pageName = tag.replace("Activity_", "");
            pageName = pageName.replace("Fragment_", "");

        }
        return pageName;
    }

    public void hideProgress() {
        // Does nothing when no dialog was created or when it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideLoading() {
        // Skips dismissing once the activity is destroyed, and does nothing when no dialog is
        // showing.
        if (!isDestroyed() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a toast listing the readable names separated by commas, then notifies the stored
     * callback, which must already be set.
     */
    private void onPermissionDenied(String... permissions) {
        ToastHelper.showMessage(this, getString(R.string.message_permission_denied, TextUtils.join(",", com.yanzhenjie.permission.Permission.transformText(this, permissions))));
        permissionCallback.onDenied();
    }

    /**
     * Shown when a permission is denied for good. Its positive button opens the app's permission
     * settings and checks the permissions again on return, while Cancel reports a denial.
     */
    public void showPermissionSettingsDialog(String... permissions) {
        final String message = getString(R.string.message_permission_always_failed, TextUtils.join("\n", com.yanzhenjie.permission.Permission.transformText(this, permissions)));

        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Setting setting = com.yanzhenjie.permission.AndPermission.with(BaseActivity.this).runtime().setting();
                        // The callback is registered before start, so the permissions are checked
                        // again when the user comes back from the settings screen.
                        setting.onComeback(() -> {
                            if (com.yanzhenjie.permission.AndPermission.hasPermissions(BaseActivity.this, permissions)) {
                                onPermissionGranted();
                            } else {
                                onPermissionDenied(permissions);
                            }
                        });
                        setting.start();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionDenied(permissions);
                    }
                })
                .show();
    }

    public void showLoadingDialog(Context context, String message) {

        if (isDestroyed()) {
            logger.debug("Activity has Destroyed, no need show 'LoadingDialog'");
            return;
        }

        // Dismisses any earlier loading dialog first, so only one is shown and the old reference
        // is not lost when the field is reassigned.
        hideLoading();

        // The dialog uses the context passed in rather than this activity, with a translucent
        // style and the common_loading layout centred in its window.
        loadingDialog = new Dialog(context, R.style.Translucent_NoTitle_Dialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        loadingDialog.setContentView(R.layout.common_loading);

        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    public void showProgressDialog(String message, boolean isIndeterminate, boolean isCancelable) {

        if (isDestroyed()) {
            logger.debug("Activity has Destroyed, no need show 'ProgressDiaglog'");
            return;
        }

        // Dismisses a previous progress dialog before the field is replaced, so a second call
        // never leaves an orphaned dialog on screen.
        hideProgress();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);

        // Determinate mode switches to a horizontal bar with a range of 0 to 100, starting at 0;
        // indeterminate mode keeps the default spinner.
        if (!isIndeterminate) {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
        }

        progressDialog.show();
    }

    protected void showError(Exception e) {
        showError(e, null);
    }

    /**
     * Prefers the cause's message, so a wrapped exception shows the underlying error. A null
     * listener makes the close button only dismiss the dialog.
     */
    public void showError(Exception e, DialogInterface.OnClickListener listener) {
        String message;
        if (e.getCause() != null) {
            message = e.getCause().getMessage();
        } else {
            message = e.getMessage();
        }
        showDialog(getString(R.string.dialog_error_title), message, listener);
    }

    public void showDialog(String title, String message, DialogInterface.OnClickListener listener) {

        if (isDestroyed()) {
            logger.debug("Activity has Destroyed, no need show 'ErrorDialog'");
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_close, listener)
                .show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces whatever is in the container viewResId. A null or empty tag falls back to the
     * fragment's class name, which is then used as both the fragment tag and the back stack name.
     */
    public void loadFragment(int viewResId, Fragment fragment, String tag, boolean saveInStack) {

        try {
            FragmentTransaction transition = getSupportFragmentManager().beginTransaction();

            if (tag == null || "".equals(tag)) {
                tag = fragment.getClass().getName();
            }

            transition.replace(viewResId, fragment, tag);

            if (saveInStack) {
                transition.addToBackStack(tag);
            }

            // commit is scheduled rather than run at once; exceptions raised here, such as
            // committing after state is saved, are logged and swallowed.
            transition.commit();

        } catch (Exception e) {
            logger.error(this.tag, "Failed to load Fragment : " + e.getMessage());
        }
    }

    public void requestPermission(PermissionCallback callback, String... permissions) {
        requestPermission(callback, 0, permissions);
    }

    /**
     * Returns without any callback when the callback is null or no permissions are given.
     */
    public void requestPermission(PermissionCallback callback, int rationaleResId, String... permissions) {

        if (permissions == null || permissions.length == 0 || callback == null) {
            return;
        }

        this.permissionCallback = callback;
        this.rationaleResId = rationaleResId;

        // Permissions already granted trigger onGranted synchronously, before this method returns.
        if (com.yanzhenjie.permission.AndPermission.hasPermissions(this, permissions)) {

            onPermissionGranted();

        } else {
            requestRuntimePermissions(permissions);
        }
    }

    /**
     * The denial handler sends always-denied cases to the settings dialog and other denials to
     * onPermissionDenied. Both paths report the full requested list rather than only the denied
     * subset.
     */
    public void requestRuntimePermissions(String... permissions) {
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(rationaleListener)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> grantAll) {
                        onPermissionGranted();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> otherDenied) {
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, otherDenied)) {
                            showPermissionSettingsDialog(permissions);
                        } else {
                            onPermissionDenied(permissions);
                        }
                    }
                })
                .start();
    }


}
