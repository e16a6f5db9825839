/*
 * Holds the shared handlers for Storm setup screens: cancel leaves setup through
 * DeviceSetupActivity.exitSetup, next swaps in StormMountingFragment, and onBindViews is an empty
 * hook that subclasses call after binding.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import com.welbetec.android.activities.deviceSetup.DeviceSetupActivity;
import com.welbetec.android.base.BaseDeviceSetupFragment;

public class StormBaseFragment extends BaseDeviceSetupFragment{


    public void onBindViews() {

    }

    public void onCancelClick() {
        ((DeviceSetupActivity) activity).exitSetup();
    }

    public void onNextClick() {
        ((DeviceSetupActivity)activity).replaceFragment(new StormMountingFragment());
    }
}
