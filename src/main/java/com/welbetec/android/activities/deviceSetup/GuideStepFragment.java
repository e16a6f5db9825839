/*
 * Navigation for the guide step: each action casts the host to DeviceSetupActivity to replace the
 * current step or show its exit dialog, and updateButtonState clears the account state's dirty
 * flag.
 */
package com.welbetec.android.activities.deviceSetup;

import android.widget.TextView;

import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.account.AccountState;

public class GuideStepFragment extends BaseDeviceSetupFragment {

  /**
   * Set by GuideFragment in onCreate; updateButtonState needs it non-null.
   */
  AccountState controller;

  void openAddDeviceStep() {
    ((DeviceSetupActivity) activity).replaceFragment(new IndoorGuideFragment());
  }

  TextView addDeviceView;


  public void updateButtonState() {
    controller.setDirty(false);
  }

  public void showExitDialog() {
    ((DeviceSetupActivity) activity).showExitDialog();
  }

  void openHardResetStep() {
    ((DeviceSetupActivity) activity).replaceFragment(new HardResetFragment());
  }

  void openReadyStep() {
    ((DeviceSetupActivity) activity).replaceFragment(new WifiPasswordPage());
  }
}
