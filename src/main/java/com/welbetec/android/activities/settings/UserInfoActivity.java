/*
 * Shows one informational text in infoView and closes the screen when backButton is tapped;
 * bindViews needs the views and infoText to be set before it runs.
 */
package com.welbetec.android.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.welbetec.android.base.BaseActivity;

public class UserInfoActivity extends BaseActivity {

    TextView backButton;
    TextView infoView;
    String infoText;

    private void applyInfo() {
        // Every page id reaches the default branch, including the fallback 1 used when the "Info"
        // extra is absent.
        int pageId = getIntent().getIntExtra("Info", 1);
        switch (pageId) {
            case 0:
            default:
                infoView.setText(infoText);
                break;
        }
    }

    void bindViews() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }

        });
        applyInfo();
    }

}
