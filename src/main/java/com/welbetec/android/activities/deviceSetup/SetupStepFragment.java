/*
 * Shared actions for setup steps, each delegating to the hosting DeviceSetupActivity: exit
 * confirmation, help dialog, or moving on to the Wi-Fi password page.
 */
package com.welbetec.android.activities.deviceSetup;

import com.welbetec.android.base.BaseDeviceSetupFragment;

public class SetupStepFragment extends BaseDeviceSetupFragment {

  public void showExitDialog() {
    ((DeviceSetupActivity) activity).showExitDialog();
  }

  public void showHelpDialog() {
    ((DeviceSetupActivity) activity).showHelpDialog();
  }

  public void openReadyStep() {
    ((DeviceSetupActivity) activity).replaceFragment(new WifiPasswordPage());
  }
}
