/*
 * Plain JUnit checks, run without Robolectric, of the reading helpers' age, unit and range rules.
 */
package com.welbetec.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that the station screens show readings by: offline age, unit conversion and
 * rounding, valid ranges.
 */
public class ReadingRulesTest {

    @Test
    public void aReadingIsOfflineOnlyWhenOlderThanTheHoursGiven() {
        long now = DateTimeUtils.nowSeconds();
        // Three hours old against a two-hour limit counts as offline, one hour old does not, and a
        // missing time counts as not offline.
        assertTrue(DateTimeUtils.isOlderThanHours(now - 3 * 3600, 2));
        assertFalse(DateTimeUtils.isOlderThanHours(now - 3600, 2));
        assertFalse(DateTimeUtils.isOlderThanHours(null, 2));
    }

    @Test
    public void unitsConvertAndRoundHalfUp() {
        assertEquals(68f, TemperatureConverter.celsiusToFahrenheit(20f), 0.001f);
        assertEquals(29.92f, TemperatureConverter.hpaToInhg(1013.25f), 0.001f);
        // 10 m/s is about 22.37 mph, so the expected 22.4 needs the converter to round to one
        // decimal. In the same way, 1013.25 hPa is expected to come out as exactly 29.92 inHg.
        assertEquals(22.4f, TemperatureConverter.msToMph(10f), 0.001f);
        // 21.45 rounded to one decimal must come out as 21.5.
        assertEquals(21.5f, MathUtils.round(21.45, 1), 0.001f);
    }

    @Test
    public void readingsOutsideTheSensorRangesAreInvalid() {
        assertTrue(WeatherDataUtils.isValidPressure(1013));
        assertFalse(WeatherDataUtils.isValidPressure(99));
        assertFalse(WeatherDataUtils.isValidValue(WeatherDataUtils.INVALID_VALUE));
        assertFalse(WeatherDataUtils.isValidLuminance(3000));
    }
}
