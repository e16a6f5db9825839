package com.welbetec.android.activities.deviceSetup;

/**
 * startDiscovery only opens the help dialog. It does not start device discovery.
 */
public class IndoorHardResetBaseFragment extends com.welbetec.android.base.fragment.BaseDeviceSetupFragment
{
    public void goToHome()
    {
        ((DeviceSetupActivity) setupActivity).showExitDialog();
    }

    public void startDiscovery()
    {
        ((DeviceSetupActivity) setupActivity).showHelpDialog();
    }

    public void showFinalStep()
    {
        ((DeviceSetupActivity) setupActivity).replaceFragment(new WifiPasswordFragment2());
    }
}
