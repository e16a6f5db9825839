/*
 * Binds the shared settings info screen onto its base activity. onCreate swaps in this instance's
 * notifier, loads the info text and registers for view changes, then restores the previous
 * notifier and sets its own layout. Setting that layout notifies this instance's notifier, which
 * binds the back button and content text and then calls bindViews.
 */
package com.welbetec.android.activities.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class UserSettingCommonActivity_
    extends UserInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserSettingCommonActivity_() {
        new HashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration happens while this instance's notifier is current, which is why it still
        // receives the notification after the swap is undone.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the notification still reaches this activity because
        // setContentView notifies the instance notifier directly, not the current one.
        setContentView(R.layout.user_setting_common);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Text for the content view, read once at creation.
        infoText = resources_.getString(R.string.settings_section_app_about_google_map);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = ((TextView) hasViews.internalFindViewById(R.id.titleBarBack));
        TextView titleView = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        // Bound before bindViews runs; if the id is missing from the layout, the field stays null.
        infoView = ((TextView) hasViews.internalFindViewById(R.id.content));
        bindViews();
    }

}
