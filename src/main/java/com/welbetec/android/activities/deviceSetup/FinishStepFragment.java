/*
 * Ends device setup: the done click calls finishSetup, which asks the hosting DeviceSetupActivity
 * to exit.
 */
package com.welbetec.android.activities.deviceSetup;

import com.welbetec.android.base.BaseDeviceSetupFragment;

public class FinishStepFragment extends BaseDeviceSetupFragment {

  protected void finishSetup() {
    ((DeviceSetupActivity) activity).exitSetup();
  }

  public void onDoneClick() {
    finishSetup();
  }
}
