/*
 * Drives the legend screen. onCreate runs the parent onCreate and then sets the layout. Setting
 * the layout makes onViewChanged look up the back and title views and the wind, temperature,
 * humidity and pressure labels, store them in the parent's fields, and call setupLegend to fill
 * them. No click listeners are attached here.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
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
public final class UserSettingLegendActivity_
    extends LegendActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserSettingLegendActivity_() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap wraps only init_ and super.onCreate. The layout is set afterwards, and
        // this activity's own notifier still delivers the change.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.user_setting_legend);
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
        backButton = ((TextView) hasViews.internalFindViewById(R.id.titleBarBack));
        TextView titleText = ((TextView) hasViews.internalFindViewById(R.id.titleBarFunctionName));
        // Field numbers run opposite to the ids. windValue6 takes wind_text_six, down to
        // windValue1, which takes wind_text_one.
        windTitle = ((TextView) hasViews.internalFindViewById(R.id.wind_text_ex));
        windValue6 = ((TextView) hasViews.internalFindViewById(R.id.wind_text_six));
        windValue5 = ((TextView) hasViews.internalFindViewById(R.id.wind_text_five));
        windValue4 = ((TextView) hasViews.internalFindViewById(R.id.wind_text_four));
        windValue3 = ((TextView) hasViews.internalFindViewById(R.id.wind_text_three));
        windValue2 = ((TextView) hasViews.internalFindViewById(R.id.wind_text_two));
        windValue1 = ((TextView) hasViews.internalFindViewById(R.id.wind_text_one));
        // Reversed mapping again. extTempLevel1 takes temperature_unit_text_ten and extTempLevel9
        // takes temperature_unit_text_two, while temperature_unit_text_one becomes
        // extendedTempUnit. Reordering the layout ids means updating these pairs.
        extTempLevel1 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_ten));
        extTempLevel2 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_nine));
        extTempLevel3 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_eight));
        extTempLevel4 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_seven));
        extTempLevel5 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_six));
        extTempLevel6 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_five));
        extTempLevel7 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_four));
        extTempLevel8 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_three));
        extTempLevel9 = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_two));
        extendedTempUnit = ((TextView) hasViews.internalFindViewById(R.id.temperature_unit_text_one));
        // These tempLevel fields bind the humidity_unit ids. tempLevel1 is
        // humidity_unit_text_eight, tempLevel7 is humidity_unit_text_two, and
        // humidity_unit_text_one becomes tempUnit.
        tempLevel1 = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_eight));
        tempLevel2 = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_seven));
        tempLevel3 = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_six));
        tempLevel4 = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_five));
        tempLevel5 = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_four));
        tempLevel6 = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_three));
        tempLevel7 = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_two));
        tempUnit = ((TextView) hasViews.internalFindViewById(R.id.humidity_unit_text_one));
        // pressureValue1 is pressure_unit_text_four and pressureValue3 is pressure_unit_text_two,
        // while pressure_unit_text_one holds pressureUnit.
        pressureValue1 = ((TextView) hasViews.internalFindViewById(R.id.pressure_unit_text_four));
        pressureValue2 = ((TextView) hasViews.internalFindViewById(R.id.pressure_unit_text_three));
        pressureValue3 = ((TextView) hasViews.internalFindViewById(R.id.pressure_unit_text_two));
        pressureUnit = ((TextView) hasViews.internalFindViewById(R.id.pressure_unit_text_one));
        // Runs after every lookup. Any id missing from the layout leaves its field null when
        // setupLegend reads it.
        setupLegend();
    }

}
