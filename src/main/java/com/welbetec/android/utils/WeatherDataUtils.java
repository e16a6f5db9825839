/*
 * Static, stateless helpers that turn raw weather-station readings into display values and
 * validity checks. Fields of DeviceData, StormData and PointInfo are checked against inclusive
 * ranges; null counts as invalid. 9999 is the shared invalid marker: toScaledFloat returns it and
 * isValidValue rejects it. Conversions cover dew point, sea-level pressure, UV intensity and
 * level, wind labels and degrees, and battery icon names from voltage.
 */
package com.welbetec.android.utils;

import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.PointInfo;
import com.welbetec.android.model.StormData;

public class WeatherDataUtils {


    /**
     * isValidValue compares it by value because intValue() unboxes both sides; toScaledFloat
     * returns it as 9999f for null input.
     */
    public static final Integer INVALID_VALUE = 9999;


    // Magnus-formula dew point from relative humidity and temperature
    public static final int dewPoint(DeviceData deviceData) {
        // log10(RH) - 2 is log10(RH/100), and dividing by 0.4343 turns it into a natural log, so H
        // = ln(RH/100) + 17.62T/(243.12+T). Example: T=20, RH=50 gives H ≈ -0.693 + 1.339 = 0.646,
        // so the dew point is 243.12·0.646/(17.62-0.646) ≈ 9.26, returned as 9.
        double H = (Math.log10(deviceData.getHumidity()) - 2) / 0.4343 + (17.62 * deviceData.getTemperature()) / (243.12 + deviceData.getTemperature());
        double dewpoint = 243.12 * H / (17.62 - H);
        // Humidity 0 makes log10 negative infinity and the quotient NaN, which Math.round turns
        // into 0, so the result is 0 rather than an error.
        dewpoint = Math.round(dewpoint);
        return (int) dewpoint;
    }



    /**
     * Maps a minute count to buckets 1 to 11. 0..1438 is bucket 1, then buckets about 99 wide run
     * up to 2332, and 2333..2499 is bucket 11. Null, negatives and values above 2499 also give 1.
     * Example: 1600 falls in 1539..1637, bucket 3.
     */
    public static final int getDayMinuteBucket(Integer minutes) {
        if (minutes == null)
            return 1;
        if (minutes >= 0 && minutes <= 1438) {
            return 1;
        }
        if (1439 <= minutes && minutes <= 1538) {
            return 2;
        }
        if (1539 <= minutes && minutes <= 1637) {
            return 3;
        }
        if (1638 <= minutes && minutes <= 1736) {
            return 4;
        }
        if (1737 <= minutes && minutes <= 1835) {
            return 5;
        }
        if (1836 <= minutes && minutes <= 1935) {
            return 6;
        }
        if (1936 <= minutes && minutes <= 2034) {
            return 7;
        }
        if (2035 <= minutes && minutes <= 2133) {
            return 8;
        }
        if (2134 <= minutes && minutes <= 2233) {
            return 9;
        }
        if (2234 <= minutes && minutes <= 2332) {
            return 10;
        }
        if (2333 <= minutes && minutes <= 2499) {
            return 11;
        }
        return 1;
    }

    /**
     * windDirection must not be null: switching on an Integer unboxes it, which throws
     * NullPointerException for null; codes outside 1..8 show as "--".
     */
    public static final String getWindDirectionName(Integer windDirection) {

        //Direction 1-8 means: 1=S, 2=SW, 3=W, 4=NW, 5=N, 6=NE, 7=E, 8=SE)
        switch (windDirection) {
            case 1:
                return "S";
            case 2:
                return "SW";
            case 3:
                return "W";
            case 4:
                return "NW";
            case 5:
                return "N";
            case 6:
                return "NE";
            case 7:
                return "E";
            case 8:
                return "SE";
            default:
                return "--";
        }
    }

    /**
     * Compass degrees clockwise from north for the same codes; unknown codes also return 0, the
     * same as code 5.
     */
    public static final int getWindDirectionDegrees(Integer windDirection) {
        //Direction 1-8 means: 1=S, 2=SW, 3=W, 4=NW, 5=N, 6=NE, 7=E, 8=SE)
        switch (windDirection) {
            case 1:
                return 180;
            case 2:
                return 225;
            case 3:
                return 270;
            case 4:
                return 315;
            case 5:
                return 0;
            case 6:
                return 45;
            case 7:
                return 90;
            case 8:
                return 135;
            default:
                return 0;
        }
    }

    public static final float toUvIntensity(Integer data) {
        // Example: 30 gives 30/15 + 0.25 = 2.25. Only inputs above zero pass the check below, so 0
        // and negatives return 0.
        float uvIntensity = (float) data / 15f + 0.25f;
        if (0.25f < uvIntensity) {
            return uvIntensity;
        } else {
            return 0;
        }
    }

    /**
     * Each bound is exclusive from above. Example: 100 gives intensity 6.92, which lies between
     * 6.7 and 9.38, so level 3; an intensity of 50.96 or more is level 20.
     */
    public static final int getStepLevel(Integer data) {
        double uvIntensity = toUvIntensity(data);

        if (uvIntensity < 1.34) {
            return 0;
        } else if (uvIntensity < 4.02) {
            return 1;
        } else if (uvIntensity < 6.7) {
            return 2;
        } else if (uvIntensity < 9.38) {
            return 3;
        } else if (uvIntensity < 11.62) {
            return 4;
        } else if (uvIntensity < 14.3) {
            return 5;
        } else if (uvIntensity < 16.98) {
            return 6;
        } else if (uvIntensity < 19.66) {
            return 7;
        } else if (uvIntensity < 21.9) {
            return 8;
        } else if (uvIntensity < 24.58) {
            return 9;
        } else if (uvIntensity < 27.26) {
            return 10;
        } else if (uvIntensity < 29.95) {
            return 11;
        } else if (uvIntensity < 32.18) {
            return 12;
        } else if (uvIntensity < 34.86) {
            return 13;
        } else if (uvIntensity < 37.55) {
            return 14;
        } else if (uvIntensity < 40.23) {
            return 15;
        } else if (uvIntensity < 42.91) {
            return 16;
        } else if (uvIntensity < 45.59) {
            return 17;
        } else if (uvIntensity < 48.28) {
            return 18;
        } else if (uvIntensity < 50.96) {
            return 19;
        }
        return 20;

    }

    private static final boolean isValidHumidity(Integer data) {
        if (data == null)
            return false;
        // Inclusive 0..100, checked through the DateTimeUtils comparison helpers.
        return (DateTimeUtils.isGreaterOrEqualInt(data, 0) && DateTimeUtils.isLessOrEqualInt(data, 100));
    }

    public static final boolean isValidPressure(Integer data) {
        if (data == null)
            return false;
        // Inclusive 100..1300; the Float variant truncates first, so 1300.9 passes.
        return (DateTimeUtils.isGreaterOrEqualInt(data, 100) && DateTimeUtils.isLessOrEqualInt(data, 1300));
    }


    public static final boolean isValidTemperature(Integer data) {
        if (data == null)
            return false;
        // Inclusive -60..160, the range both temperature fields must meet.
        return (data >= -60 && data <= 160);
    }

    public static final boolean isValidLuminance(Integer data) {
        if (data == null)
            return false;
        // Inclusive 1000..2999; hasValidUvIndex and hasValidUv also use it for UV fields.
        return (DateTimeUtils.isGreaterOrEqualInt(data, 1000) && DateTimeUtils.isLessOrEqualInt(data, 2999));
    }


    public static final boolean isValidValue(Integer data) {
        if (data == null)
            return false;
        return (data.intValue() != INVALID_VALUE);
    }

    public static final boolean hasValidHumidity(DeviceData data) {
        if (data == null) {
            return false;
        }
        return isValidHumidity(data.getHumidity());
    }

    public static final boolean hasValidPressure(DeviceData data) {
        if (data == null) {
            return false;
        }
        return isValidPressureFloat(data.getPressure());
    }

    public static final boolean hasValidTemperature(DeviceData data) {
        if (data == null) {
            return false;
        }
        // Both the Celsius and Fahrenheit fields must pass; intValue truncates toward zero, so
        // 160.9 and -60.9 are both accepted.
        return (isValidTemperatureFloat(data.getTemperature()) && isValidTemperatureFloat(data.getTemperature_f()));
    }

    public static final boolean hasValidUvIndex(DeviceData data) {
        if (data == null) {
            return false;
        }
        return (isValidLuminance(data.getUVIndex()));
    }

    public static final boolean hasValidWindSpeed(StormData data) {
        if (data == null) {
            return false;
        }
        return (isValidValue(data.getWindSpeed()));
    }

    // Reduces station pressure to sea level for the given temperature and altitude
    public static final float toSeaLevelPressure(double pressure, double tempC, double msl) {
        // Example: p=1000, T=15, msl=100 gives correction 0.65/288.8 ≈ 0.00225, scale
        // (1-0.00225)^-5.257 ≈ 1.0119, result 1011.9.
        double correction = (msl * .0065) / (tempC + (msl * .0065) + 273.15);
        double scale = Math.pow(1 - correction, -5.257);
        double slp = pressure * scale;
        return (float) MathUtils.round(slp, 1);
    }


    public static final boolean hasValidRainDaily(StormData data) {
        if (data == null) {
            return false;
        }
        return isValidValue(data.getRainDailyNew());
    }


    public static final boolean hasValidRainRate(StormData data) {
        if (data == null) {
            return false;
        }
        return (isValidValue(data.getRainRate()));
    }

    public static final boolean hasValidUv(StormData data) {
        if (data == null) {
            return false;
        }
        return (isValidLuminance(data.getUV()));
    }

    public static final boolean hasValidWindDirection(StormData data) {
        if (data == null) {
            return false;
        }
        return (isValidValue(data.getWindDirection()));
    }

    public static final boolean hasValidWindGust(StormData data) {
        if (data == null) {
            return false;
        }
        return (isValidValue(data.getWindGust()));
    }


    public static final float toScaledFloat(Integer data) {
        if (data != null) {
            // Example: 123 × 0.2 = 24.6 after rounding to one decimal.
            return TemperatureConverter.roundToOneDecimal(data * 0.2f);
        } else {
            return INVALID_VALUE;
        }
    }

    public static final String getStormBatteryIcon(StormData data) {
        // A missing reading shows the same icon as a full battery.
        if (data == null || data.getVoltage() == null) {
            return "{icon-battery1}";
        }
        // Percent thresholds 90, 70, 40 and 10 pick icons 1 to 4, and below 10 is icon 5. Example:
        // voltage 210 gives 75%, icon 2.
        int battery = getBatteryPercent(data.getVoltage());
        if (battery >= 90) {
            return "{icon-battery1}";
        }
        if (battery >= 70) {
            return "{icon-battery2}";
        }
        if (battery >= 40) {
            return "{icon-battery3}";
        }
        if (battery >= 10) {
            return "{icon-battery4}";
        }
        return "{icon-battery5}";
    }

    // Maps a storm voltage reading to a percentage clamped to 0..100
    private static final int getBatteryPercent(int voltage) {
        // Integer math, so 180 maps to 0 and 220 to 100. Division truncates: 219 gives 97, and 179
        // gives -2, clamped to 0.
        int batteryPercent = (voltage - 180) * 100 / 40;
        if (batteryPercent <= 0) {
            batteryPercent = 0;
        } else if (batteryPercent <= 99) {
            batteryPercent = batteryPercent;
        } else {
            batteryPercent = 100;
        }
        return batteryPercent;
    }

    public static final boolean isValidPressureFloat(Float data) {
        if (data == null)
            return false;
        return isValidPressure(data.intValue());
    }

    public static final boolean isPointHumidityValid(PointInfo data) {
        if (data == null)
            return false;
        return isValidHumidity(data.getHumidity());
    }

    public static final String getDeviceBatteryIcon(DeviceData data) {
        if (data == null || data.getVoltage() == null) {
            return "{icon-battery1}";
        }
        int value = data.getVoltage();
        // Ranges are inclusive at both ends; anything outside 2400..3000, including values above
        // 3000, gets icon 5.
        if (2600 <= value && value <= 3000) {
            return "{icon-battery1}";
        } else if (2550 <= value && value <= 2599) {
            return "{icon-battery2}";
        } else if (2500 <= value && value <= 2549) {
            return "{icon-battery3}";
        } else if (2400 <= value && value <= 2499) {
            return "{icon-battery4}";
        } else {
            return "{icon-battery5}";
        }
    }

    public static final boolean isValidTemperatureFloat(Float data) {
        if (data == null)
            return false;
        return isValidTemperature(data.intValue());
    }

    public static final boolean isPointTemperatureValid(PointInfo data) {
        if (data == null)
            return false;
        return isValidTemperatureFloat(data.getTemperature());
    }

}
