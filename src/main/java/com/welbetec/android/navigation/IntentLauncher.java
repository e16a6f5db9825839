/*
 * Accepts a prepared Intent, and Navigator hands the Intent to it instead of starting the activity
 * itself.
 */
package com.welbetec.android.navigation;

import android.content.Intent;

public class IntentLauncher {
  static {
    String[] schemes = new String[]{"http://", "https://"};
  }

  public void launch(Intent i) {
    throw null;
  }
}
