/*
 * Drives the device placement tips screen. onCreate first runs the parent onCreate, then sets the
 * layout. The layout change makes onViewChanged bind the title and the two tip views, fill the
 * tips from HTML string resources, attach closeActivity to the back view and call onInit.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Generated subclass that sets the layout and injects the views.
 */
public final class UserSettingDevicePlacementActivity_
    extends SettingsPageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserSettingDevicePlacementActivity_() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that init_ registers on it. The previous
        // notifier is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore, yet the views still bind. setContentView notifies this
        // activity's own notifier directly, and that notifier holds the listener registered in
        // init_.
        setContentView(R.layout.user_setting_device_placement);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.internalFindViewById(R.id.titleBarBack));
        TextView titleName = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        subtitleText = ((TextView) hasViews.internalFindViewById(R.id.tip3_northern_textview));
        TextView footerText = ((TextView) hasViews.internalFindViewById(R.id.tip3_southern_textview));
        if (titleText!= null) {
            titleText.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeActivity();
                }

            });
        }
        if (subtitleText!= null) {
            // Html.fromHtml parses markup in the string resource, so the tags show as formatting
            // rather than as literal text.
            subtitleText.setText(Html.fromHtml(getString(R.string.settings_device_placement_tip3_northern)));
        }
        if (footerText!= null) {
            footerText.setText(Html.fromHtml(getString(R.string.settings_device_placement_tip3_southern)));
        }
        // Called only after the fields are assigned and the tip texts are filled.
        onInit();
    }

}
