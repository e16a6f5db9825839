/*
 * Starts app screens through one shared instance. from() stores the calling activity, and the to
 * and open methods pick a PageInfo, optionally pack serializable extras into a Bundle, and funnel
 * into navigate and startPage. startPage builds an explicit Intent against the stored activity and
 * applies the page's flags. It then either hands the Intent to an IntentLauncher or starts it,
 * using a result request when the code is nonzero.
 */
package com.welbetec.android.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.TimelapseInfo;

import java.util.ArrayList;

public class Navigator {
    /**
     * Created on the first from() call and kept in a static field, so all callers share one
     * navigator.
     */
    private static Navigator instance;
    /**
     * Serves as the context for each Intent and as the activity that starts it. It is replaced on
     * each from() call, so whichever activity was passed last is the one used.
     */
    private Activity activity;

    private Navigator() {
        new ArrayList<>();
    }

    public static Navigator from(Activity activity) {
        if (instance == null) {
            instance = new Navigator();
        }
        instance.activity = activity;
        return instance;
    }

    private void startPage(PageInfo info, IntentLauncher ld, Bundle bundle, int requestCode) {
        if (info == null) {
            throw new RuntimeException("PageInfo is null");
        }
        Class<?> targetActivity = info.getTargetActivity();
        Intent intent = new Intent(activity, targetActivity);

        // -1 means the page defines no flags, so the Intent keeps its defaults.
        if (info.getIntentFlags() != -1) {
            intent.setFlags(info.getIntentFlags());
        }
        // When a launcher is given, the bundle and request code are not applied, and the launcher
        // receives an Intent with only its target and flags.
        if (ld != null) {
            ld.launch(intent);
        } else {
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // 0 selects a plain start with no result. Any other code, for example toLogin(5), goes
            // through startActivityForResult with 5.
            if (requestCode != 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);

            }
        }
    }

    /**
     * Acts as the gate for every public entry point: a disabled page is silently ignored instead
     * of started.
     */
    private void navigate(PageInfo info, IntentLauncher ld, Bundle bundle,
                          int requestCode) {
        if (!info.isDisabled()) {
            startPage(info, ld, bundle, requestCode);
        }
    }

    public void toSignup(int requestCode) {
        openForResult(PageInfo.signup, requestCode);
    }

    public void toLoginSelect() {
        open(PageInfo.loginSelect);
    }

    public void toMainTabPlain() {
        toMainTab(null);
    }

    public void toMapSearch() {
        open(PageInfo.mapSearch);
    }

    public void toNotificationSettings() {
        open(PageInfo.notificationSettings);
    }

    public void toDevicePlacementSettings() {
        open(PageInfo.devicePlacementSettings);
    }

    public void toProfileSettings() {
        open(PageInfo.profileSettings);
    }

    public void toResetPassword() {
        open(PageInfo.resetPassword);
    }

    public void toUnitSettings() {
        open(PageInfo.unitSettings);
    }

    /**
     * Extras are stored under the model's KEY constant, so the target screen reads them back with
     * that same key.
     */
    public void toDeviceBuzz(DeviceInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DeviceInfo.KEY, info);
        openWithExtras(PageInfo.deviceBuzz, bundle);
    }

    public void toDeviceFavoritedBy(DeviceInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DeviceInfo.KEY, info);
        openWithExtras(PageInfo.deviceFavoritedBy, bundle);
    }

    public void toDeviceSettings(DeviceInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DeviceInfo.KEY, info);
        openWithExtras(PageInfo.deviceSettings, bundle);
    }

    public void open(PageInfo info) {
        navigate(info, null, null, 0);
    }

    public void openForResult(PageInfo info, int requestCode) {
        navigate(info, null, null, requestCode);
    }

    public void toLegend() {
        open(PageInfo.legend);
    }

    public void openWithExtras(PageInfo info, Bundle bundle) {
        navigate(info, null, bundle, 0);
    }

    public void toLogin(int requestCode) {
        openForResult(PageInfo.login, requestCode);
    }

    public void toDeviceDetail(DeviceInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DeviceInfo.KEY, info);
        openWithExtras(PageInfo.deviceDetail, bundle);
    }

    /**
     * A null bundle is allowed, and startPage then adds no extras.
     */
    public void toMainTab(Bundle bundle) {
        openWithExtras(PageInfo.mainTab, bundle);
    }

    /**
     * Builds a DeviceInfo that carries only the ID and no other fields set here.
     */
    public void toDeviceDetail(String deviceId) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID(deviceId);
        toDeviceDetail(info);
    }

    public void toModifyNickname(int requestCode) {
        openForResult(PageInfo.modifyNickname, requestCode);
    }

    public void toFavoriteEdit() {
        open(PageInfo.favoriteOrderEdit);
    }

    /**
     * Passes both the device and the timelapse in one bundle, each under its own KEY.
     */
    public void openTimelapse(DeviceInfo info, TimelapseInfo timelapse) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DeviceInfo.KEY, info);
        bundle.putSerializable(TimelapseInfo.KEY, timelapse);
        openWithExtras(PageInfo.devicePlayer, bundle);
    }

    public void toCityDetail(DeviceInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DeviceInfo.KEY, info);
        openWithExtras(PageInfo.cityDetail, bundle);
    }

    public void toDeviceSetup() {
        open(PageInfo.deviceSetup);
    }
}
