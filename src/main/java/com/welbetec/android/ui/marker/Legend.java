/*
 * Maps weather readings to display colors and builds gradient backgrounds. A temperature picks one
 * of ten three-color rows in palette by fixed thresholds. colorFor takes that row's third color,
 * and temperatureGradient runs from its first color to its third. The UV, humidity and pressure
 * methods return a LegendEntry whose color is a third-column palette color chosen by their own
 * thresholds, or light gray when the reading fails its WeatherDataUtils check. All members are
 * static and share the one palette table.
 */
package com.welbetec.android.ui.marker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.utils.WeatherDataUtils;
import com.welbetec.welbetec.R;

public class Legend {

    public static final int BLACK = Color.parseColor("#000000");

    /**
     * Ten rows ordered by rising temperature band, each holding three color strings; the gradient
     * and color methods read only index 0 and index 2.
     */
    private static String[][] palette =
            {{"#4Cc9c7cd", "#FFafacb8", "#FF7a748c"}, {"#4C778cc6", "#FF8187c1", "#FFa672af"},
                    {"#4Cc2b9ed", "#FFb389cc", "#FF8a0f77"}, {"#4C23d9ca", "#FF23c5cd", "#FF237ed9"},
                    {"#4C00eabb", "#FF00e0c9", "#FF00cbe5"}, {"#4Cb4ffb4", "#FF9beb9b", "#FF339933"},
                    {"#4Cf9f72a", "#FFf9e92a", "#FFf9b52a"}, {"#4Cf1cc5c", "#FFf0c04d", "#FFf08c14"},
                    {"#4Cf7c0b3", "#FFf1927e", "#FFe7340b"}, {"#4Cfadce9", "#FFf7adbb", "#FFf12f43"}};

    public static int colorFor(Integer temperature) {
        return Color.parseColor(paletteFor(temperature)[2]);
    }

    /**
     * Builds the same drawable as horizontalGradient but running from top to bottom.
     */
    public static GradientDrawable verticalGradient(int colorStart, int colorEnd) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(new int[] {colorStart, colorEnd});
        return gradientDrawable;
    }

    /**
     * Example: 20 degrees selects row 6, giving a left-to-right gradient from its first to its
     * third color. The parsed colors are ints, so the int overload of horizontalGradient is
     * chosen, not the temperature one.
     */
    public static GradientDrawable temperatureGradient(Integer temperature) {
        String[] palette = paletteFor(temperature);
        return Legend.horizontalGradient(Color.parseColor(palette[0]), Color.parseColor(palette[2]));
    }

    /**
     * Returns the row for the first threshold the temperature lies under. Each bound is exclusive,
     * so -23 falls in row 1 and 43 in row 9. Readings that fail isValidTemperature get row 4, the
     * band for 2 up to 9. The returned array is the shared palette row, so writing into it changes
     * every later lookup.
     */
    public static String[] paletteFor(Integer temperature) {
        if (WeatherDataUtils.isValidTemperature(temperature)) {
            if (temperature < -23) {
                return palette[0];
            } else if (temperature < -15) {
                return palette[1];
            } else if (temperature < -7) {
                return palette[2];
            } else if (temperature < 2) {
                return palette[3];
            } else if (temperature < 10) {
                return palette[4];
            } else if (temperature < 18) {
                return palette[5];
            } else if (temperature < 27) {
                return palette[6];
            } else if (temperature < 35) {
                return palette[7];
            } else if (temperature < 43) {
                return palette[8];
            } else {
                return palette[9];
            }
        } else {
            return palette[4];
        }
    }

    /**
     * Thresholds 3, 6, 8 and 11 are exclusive: a UV of 5 gives palette[6][2], and 11 or more gives
     * palette[2][2].
     */
    public static LegendEntry uvLegend(Integer uv) {
        LegendEntry legendEntry = new LegendEntry();
        if (WeatherDataUtils.isValidValue(uv)) {
            if (uv < 3) {
                legendEntry.color = Color.parseColor(palette[5][2]);
                AppContext.getContext().getString(R.string.settings_Legend_uv_level_one);
            } else if (uv < 6) {
                legendEntry.color = Color.parseColor(palette[6][2]);
                AppContext.getContext().getString(R.string.settings_Legend_uv_level_two);
            } else if (uv < 8) {
                legendEntry.color = Color.parseColor(palette[7][2]);
                AppContext.getContext().getString(R.string.settings_Legend_uv_level_three);
            } else if (uv < 11) {
                legendEntry.color = Color.parseColor(palette[9][2]);
                AppContext.getContext().getString(R.string.settings_Legend_uv_level_four);
            } else {
                legendEntry.color = Color.parseColor(palette[2][2]);
                AppContext.getContext().getString(R.string.settings_Legend_uv_level_five);
            }
        } else {
            legendEntry.color = Color.LTGRAY;
        }
        return legendEntry;
    }

    /**
     * Converts each temperature to its band color through colorFor, so both ends snap to band
     * colors; 3 and 9 both give row 4's third color and a flat fill.
     */
    public static GradientDrawable horizontalGradient(Integer startTemperature, Integer endTemperature) {
        return horizontalGradient(Legend.colorFor(startTemperature), Legend.colorFor(endTemperature));
    }

    public static GradientDrawable horizontalGradient(int colorStart, int colorEnd) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(new int[]{colorStart, colorEnd});
        return gradientDrawable;
    }

    /**
     * Bands are under 10, 10 to 15, 16 to 20, 21 to 25, and 26 and above; for example, 18 gives
     * palette[6][2].
     */
    public static LegendEntry humidityLegend(Integer humidity) {
        LegendEntry legendEntry = new LegendEntry();
        if (WeatherDataUtils.isValidTemperature(humidity)) {
            if (humidity < 10) {
                legendEntry.color = Color.parseColor(palette[4][2]);
                AppContext.getContext().getString(R.string.settings_Legend_humidity_level_one);
            } else if (humidity < 16) {
                legendEntry.color = Color.parseColor(palette[5][2]);
                AppContext.getContext().getString(R.string.settings_Legend_humidity_level_two);
            } else if (humidity < 21) {
                legendEntry.color = Color.parseColor(palette[6][2]);
                AppContext.getContext().getString(R.string.settings_Legend_humidity_level_three);
            } else if (humidity < 26) {
                legendEntry.color = Color.parseColor(palette[7][2]);
                AppContext.getContext().getString(R.string.settings_Legend_humidity_level_four);
            } else {
                legendEntry.color = Color.parseColor(palette[9][2]);
                AppContext.getContext().getString(R.string.settings_Legend_humidity_level_five);
            }
        } else {
            legendEntry.color = Color.LTGRAY;
        }
        return legendEntry;
    }

    /**
     * The reading is truncated to an int only for the validity check, while the thresholds compare
     * the full float, so 1008.9 is still under 1009. A null pressure throws NullPointerException
     * at intValue.
     */
    public static LegendEntry pressureLegend(Float pressure) {
        LegendEntry legendEntry = new LegendEntry();
        if (WeatherDataUtils.isValidPressure(pressure.intValue())) {
            if (pressure < 1009) {
                legendEntry.color = Color.parseColor(palette[4][2]);
                AppContext.getContext().getString(R.string.settings_Legend_pressure_level_one);
            } else if (pressure < 1022) {
                legendEntry.color = Color.parseColor(palette[5][2]);
                AppContext.getContext().getString(R.string.settings_Legend_pressure_level_two);
            } else {
                legendEntry.color = Color.parseColor(palette[7][2]);
                AppContext.getContext().getString(R.string.settings_Legend_pressure_level_three);
            }
        } else {
            legendEntry.color = Color.LTGRAY;
        }
        return legendEntry;
    }
}
