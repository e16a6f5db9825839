/*
 * Carries one StormBind value, set at construction and read back through the getter.
 */
package com.welbetec.android.response;

import com.welbetec.android.model.StormBind;

public class StormBindWrapper {
  private StormBind stormBind;

  public StormBindWrapper(StormBind stormBind) {
    this.stormBind = stormBind;
  }

  public StormBind getStormBind() {
    return stormBind;
  }
}
