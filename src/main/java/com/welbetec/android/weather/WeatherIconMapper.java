/*
 * Maps a forecast condition name to the glyph string that the daily forecast rows display; getIcon
 * only delegates to the private switch.
 */
package com.welbetec.android.weather;

import com.welbetec.welbetec.R;

import java.util.HashMap;

public class WeatherIconMapper {

	private static HashMap<String, Integer> iconResIds;
	static {
		iconResIds = new HashMap<String, Integer>();
        iconResIds.put("\uf00d", R.string.weather_clear_day);
        iconResIds.put("\uf02e", R.string.weather_clear_night);
        iconResIds.put("\uf00c", R.string.weather_partly_sunny);
        iconResIds.put("\uf013", R.string.weather_clear_day);
        iconResIds.put("\uf013", R.string.weather_cloudy);
        iconResIds.put("", R.string.weather_warning);
        iconResIds.put("\uf050", R.string.weather_windy);
        iconResIds.put("\uf014", R.string.weather_fog);
        iconResIds.put("\uf019", R.string.weather_rainy);
        iconResIds.put("\uf076", R.string.weather_ice);
        iconResIds.put("\uf062", R.string.weather_smoke);
        iconResIds.put("\uf01b", R.string.weather_snow);
        iconResIds.put("\uf01e", R.string.weather_thunderstorms);
        iconResIds.put("\uf03e", R.string.weather_unknown);
	}

    /**
     * Matches are exact and case-sensitive. Any unlisted name, such as "fine" in lower case,
     * reaches the default case and gets the same glyph that WeatherCodeMapper returns for the "UP"
     * symbol. "Cloudy" and "PartCloudy" share one glyph, as do the four rain-type names.
     */
    private static String getGlyphForCondition(String condition){
        switch (condition) {
            case "Fine":
                return "\uf00d";
            case "Cloudy":
            case "PartCloudy":
                return "\uf013";
            case "Wind":
                return "\uf050";
            case "Fog":
                return "\uf014";
            case "Drizzle":
            case "FewShowers":
            case "Showers":
            case "Rain":
                return "\uf019";
            case "Hail":
                return "\uf076";
            case "Snow":
                return "\uf01b";
            case "Thunder":
                return "\uf01e";
            default:
                return "\uf03e";
        }
    }

	/**
	 * There is no day or night input, so "Fine" gives one glyph at any hour, unlike "CL" in
	 * WeatherCodeMapper.
	 */
	public static String getIcon(String weatherIcon) {
		return getGlyphForCondition(weatherIcon);
	}
}
