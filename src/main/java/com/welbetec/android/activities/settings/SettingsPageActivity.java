/*
 * Bare settings screen with back, title and subtitle views; onInit does nothing and closeActivity
 * only finishes.
 */
package com.welbetec.android.activities.settings;

import android.widget.TextView;

import com.welbetec.android.base.BaseActivity;

public class SettingsPageActivity extends BaseActivity {

    TextView backView;
    TextView titleText;
    TextView subtitleText;

    public void onInit() {

    }

    public void closeActivity() {
        finish();
    }

}
