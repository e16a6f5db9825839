/*
 * Turns weather codes into glyph strings, and glyph strings into localized descriptions. getGlyph
 * splits a colon-separated code and looks up its third field. It tries the sky-cover switch first
 * (getGlyphForCode, the only lookup that depends on day or night), then the symbol switch
 * (getGlyphForSymbol), and falls back to getDefaultGlyph. getDescription takes one of those glyph
 * strings, not a raw code, and resolves it through the static descriptionResIds table to a string
 * resource.
 */
package com.welbetec.android.weather;

import com.welbetec.android.app.AppContext;
import com.welbetec.welbetec.R;

import java.util.HashMap;

public class WeatherCodeMapper {

	/**
	 * Keyed by glyph string, which is the same kind of value the two lookup switches return. It is
	 * filled once in the static initializer and only read afterwards.
	 */
	private static HashMap<String, Integer> descriptionResIds;
	static {
		descriptionResIds = new HashMap<String, Integer>();
        descriptionResIds.put("\uf00d", R.string.weather_clear_day);
        descriptionResIds.put("\uf02e", R.string.weather_clear_night);
        descriptionResIds.put("\uf00c", R.string.weather_partly_sunny);
        descriptionResIds.put("\uf013", R.string.weather_clear_day);
        descriptionResIds.put("\uf013", R.string.weather_cloudy);
        descriptionResIds.put("", R.string.weather_warning);
        descriptionResIds.put("\uf050", R.string.weather_windy);
        descriptionResIds.put("\uf014", R.string.weather_fog);
        descriptionResIds.put("\uf019", R.string.weather_rainy);
        descriptionResIds.put("\uf076", R.string.weather_ice);
        descriptionResIds.put("\uf062", R.string.weather_smoke);
        descriptionResIds.put("\uf01b", R.string.weather_snow);
        descriptionResIds.put("\uf01e", R.string.weather_thunderstorms);
        descriptionResIds.put("\uf03e", R.string.weather_unknown);
	}

    private static String getGlyphForCode(boolean dayTime, String code) {
        switch (code) {
            case "CL":
                return dayTime ? "\uf00d" : "\uf02e";
            case "FW":
            case "SC":
                return "\uf00c";
            case "BK":
            case "OV":
                return "\uf013";
            default:
                return null;
        }
    }

	/**
	 * Returns an empty string for null and for any glyph that has no entry. That includes the
	 * default glyph, which the table does not contain. Resources are read at call time, so the
	 * text follows the locale that is current when this is called.
	 */
	public static String getDescription(String code) {
		if (code != null && descriptionResIds.get(code) != null) {
			return AppContext.getResources().getString(descriptionResIds.get(code));
		} else {
			return "";
		}
	}

    /**
     * Matches are exact and case-sensitive. An unknown symbol gives null, which lets getGlyph fall
     * back to the default glyph.
     */
    private static String getGlyphForSymbol(String symbol) {
        switch (symbol) {
            case "A":
                return "";
            case "BD":
            case "BN":
            case "VA":
                return "\uf050";
            case "BR":
            case "F":
            case "H":
                return "\uf014";
            case "BY":
            case "L":
            case "R":
            case "RW":
            case "RS":
            case "SI":
            case "WM":
            case "WP":
                return "\uf019";
            case "FR":
            case "IC":
            case "IF":
            case "IP":
            case "ZF":
            case "ZL":
            case "ZR":
            case "ZY":
                return "\uf076";
            case "K":
                return "\uf062";
            case "S":
            case "SW":
                return "\uf01b";
            case "T":
                return "\uf01e";
            case "UP":
                return "\uf03e";
            default:
                return null;
        }
    }

	public static String getGlyph(boolean dayTime, String wzcode) {
		String[] wzarr = wzcode.split(":");
        // Only codes with exactly three fields are looked up. For example, "x:y:R" misses the
        // sky-cover switch and takes its glyph from getGlyphForSymbol, while "x:y" or "a:b:c:d" go
        // straight to the default glyph.
        if (wzarr.length == 3) {
            String glyph = getGlyphForCode(dayTime, wzarr[2]);
            if (glyph == null) {
                glyph = getGlyphForSymbol(wzarr[2]);
            }
            if (glyph != null) {
                return glyph;
            }
        }
		return getDefaultGlyph();
	}

    public static String getDefaultGlyph() {
        return "\uf08c";
    }
}
