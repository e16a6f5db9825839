/*
 * Shared base for text-only Storm setup screens: next opens StormMountingFragment, cancel exits
 * setup, and titleView is the label a subclass binds.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.DeviceSetupActivity;
import com.welbetec.android.base.BaseDeviceSetupFragment;

public class StormTextBaseFragment extends BaseDeviceSetupFragment {

    /**
     * Bound by the subclass in onViewChanged and cleared in its onDestroyView.
     */
    TextView titleView;

    public void onBindViews() {

    }

    public void onNextClick() {
        ((DeviceSetupActivity)activity).replaceFragment(new StormMountingFragment());
    }

    public void onCancelClick() {
        ((DeviceSetupActivity) activity).exitSetup();
    }
}
