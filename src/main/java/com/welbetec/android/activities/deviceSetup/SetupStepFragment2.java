/*
 * Navigation for the indoor guide step through DeviceSetupActivity: leaving shows the exit dialog,
 * and the two forward actions swap in the hard-reset or the Wi-Fi password step.
 */
package com.welbetec.android.activities.deviceSetup;

public class SetupStepFragment2 extends com.welbetec.android.base.BaseDeviceSetupFragment
{
    public void onLeave()
    {
        ((DeviceSetupActivity) activity).showExitDialog();
    }

    void showHardResetStep()
    {
        ((DeviceSetupActivity) activity).replaceFragment(new IndoorHardResetFragment());
    }

    void showFinalStep()
    {
        ((DeviceSetupActivity) activity).replaceFragment(new WifiPasswordFragment2());
    }
}
