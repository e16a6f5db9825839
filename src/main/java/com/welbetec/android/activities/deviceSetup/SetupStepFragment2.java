package com.welbetec.android.activities.deviceSetup;

/**
 * Navigation for the indoor guide. Each method replaces this fragment in the setup activity.
 */
public class SetupStepFragment2 extends com.welbetec.android.base.fragment.BaseDeviceSetupFragment
{
    public void onLeave()
    {
        ((DeviceSetupActivity) setupActivity).showExitDialog();
    }

    void showHardResetStep()
    {
        ((DeviceSetupActivity) setupActivity).replaceFragment(new IndoorHardResetFragment());
    }

    void showFinalStep()
    {
        ((DeviceSetupActivity) setupActivity).replaceFragment(new WifiPasswordFragment2());
    }
}
