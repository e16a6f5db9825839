/*
 * Fills a legend screen with fixed sample values for wind, extended temperature, temperature and
 * pressure. Each section picks its units from its own flag in UserSessionCache, so the sections
 * can show different unit systems. The Celsius, millibar and kph figures are their Fahrenheit,
 * inHg and mph counterparts converted and rounded, so the pairs must be changed together. The view
 * fields are not assigned in this class and must be bound before setupLegend runs.
 */
package com.welbetec.android.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.welbetec.R;

public class LegendActivity extends BaseActivity {

    TextView tempUnit;
    TextView pressureUnit;
    TextView backButton;

    TextView tempLevel1;
    TextView tempLevel2;
    TextView tempLevel3;
    TextView tempLevel4;
    TextView tempLevel5;
    TextView tempLevel6;
    TextView tempLevel7;

    TextView pressureValue1;
    TextView pressureValue2;
    TextView pressureValue3;

    TextView windTitle;
    TextView windValue1;
    TextView windValue2;
    TextView windValue3;
    TextView windValue4;
    TextView windValue5;
    TextView windValue6;

    TextView extTempLevel1;
    TextView extTempLevel2;
    TextView extTempLevel3;
    TextView extTempLevel4;
    TextView extTempLevel5;
    TextView extTempLevel6;
    TextView extTempLevel7;
    TextView extTempLevel8;
    TextView extTempLevel9;
    TextView extendedTempUnit;

    /**
     * The back button only finishes the page; the four sections are filled independently, and
     * their order does not matter.
     */
    void setupLegend() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showWindLegend();
        showExtendedTemperatureLegend();
        showTemperatureLegend();
        showPressureLegend();
    }

    private void showTemperatureLegend() {

        if (UserSessionCache.isCelsius()) {
            // Each label is the number followed by the degree sign; the unit letter goes in
            // tempUnit, not in each label.
            tempLevel1.setText("27" + "\u00B0");
            tempLevel2.setText("24" + "\u00B0");
            tempLevel3.setText("21" + "\u00B0");
            tempLevel4.setText("18" + "\u00B0");
            tempLevel5.setText("16" + "\u00B0");
            tempLevel6.setText("13" + "\u00B0");
            tempLevel7.setText("10" + "\u00B0");
            tempUnit.setText("C");
        } else {
            // These match the Celsius labels; for example, 75 °F is about 23.9 °C, shown as 24.
            tempLevel1.setText("80" + "\u00B0");
            tempLevel2.setText("75" + "\u00B0");
            tempLevel3.setText("70" + "\u00B0");
            tempLevel4.setText("65" + "\u00B0");
            tempLevel5.setText("60" + "\u00B0");
            tempLevel6.setText("55" + "\u00B0");
            tempLevel7.setText("50" + "\u00B0");
            tempUnit.setText("F");
        }
    }

    private void showPressureLegend() {

        if (UserSessionCache.isBar()) {
            // For example, 29.92 inHg is about 1013.2 mbar, so the two branches list the same
            // three pressures.
            pressureValue1.setText("1030");
            pressureValue2.setText("1013");
            pressureValue3.setText("1000");
            pressureUnit.setText("mbar");
        } else {
            pressureValue1.setText("30.42");
            pressureValue2.setText("29.92");
            pressureValue3.setText("29.53");
            pressureUnit.setText("inHg");
        }
    }

    private void showExtendedTemperatureLegend() {

        if (UserSessionCache.isCelsius()) {
            // Runs from 43 down to -23 in Celsius, matching 110 down to -10 in Fahrenheit; for
            // example, 35 °F is about 1.7 °C, shown as 2.
            extTempLevel1.setText("43" + "\u00B0");
            extTempLevel2.setText("35" + "\u00B0");
            extTempLevel3.setText("27" + "\u00B0");
            extTempLevel4.setText("18" + "\u00B0");
            extTempLevel5.setText("10" + "\u00B0");
            extTempLevel6.setText("2" + "\u00B0");
            extTempLevel7.setText("-7" + "\u00B0");
            extTempLevel8.setText("-15" + "\u00B0");
            extTempLevel9.setText("-23" + "\u00B0");
            extendedTempUnit.setText("C");
        } else {
            extTempLevel1.setText("110" + "\u00B0");
            extTempLevel2.setText("95" + "\u00B0");
            extTempLevel3.setText("80" + "\u00B0");
            extTempLevel4.setText("65" + "\u00B0");
            extTempLevel5.setText("50" + "\u00B0");
            extTempLevel6.setText("35" + "\u00B0");
            extTempLevel7.setText("20" + "\u00B0");
            extTempLevel8.setText("5" + "\u00B0");
            extTempLevel9.setText("-10" + "\u00B0");
            extendedTempUnit.setText("F");
        }
    }

    private void showWindLegend() {
        windTitle.setText(getString(R.string.settings_Legend_wind_ex));
        if (UserSessionCache.isKph()) {
            // Each kph label is the mph label converted and rounded; for example, 65 mph is about
            // 104.6 kph, shown as 105.
            windValue1.setText("8" + "kph");
            windValue2.setText("16" + "kph");
            windValue3.setText("80" + "kph");
            // The last three labels add a compass direction after the speed.
            windValue4.setText("24" + "kph" + " / NE");
            windValue5.setText("64" + "kph" + " / SW");
            windValue6.setText("105" + "kph" + " / W");
        } else {
            windValue1.setText("5" + "mph");
            windValue2.setText("10" + "mph");
            windValue3.setText("50" + "mph");
            windValue4.setText("15" + "mph" + " / NE");
            windValue5.setText("40" + "mph" + " / SW");
            windValue6.setText("65" + "mph" + " / W");
        }
    }
}
