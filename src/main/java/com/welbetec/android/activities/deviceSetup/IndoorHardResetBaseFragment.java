/*
 * Navigation for the hard-reset step through DeviceSetupActivity: going home shows the exit
 * dialog, startDiscovery shows the help dialog, and the final step opens the Wi-Fi password
 * fragment.
 */
package com.welbetec.android.activities.deviceSetup;

public class IndoorHardResetBaseFragment extends com.welbetec.android.base.BaseDeviceSetupFragment
{
    public void goToHome()
    {
        ((DeviceSetupActivity) activity).showExitDialog();
    }

    public void startDiscovery()
    {
        ((DeviceSetupActivity) activity).showHelpDialog();
    }

    public void showFinalStep()
    {
        ((DeviceSetupActivity) activity).replaceFragment(new WifiPasswordFragment2());
    }
}
