/*
 * Reads and writes string and boolean values in one SharedPreferences file named by prefsName,
 * opened with mode 0 on every call. Writes use commit, which blocks until the value is stored and
 * returns whether the store succeeded.
 */
package com.welbetec.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    /**
     * Public and not final, so reassigning it moves every later read and write to a different
     * preferences file.
     */
    static public String prefsName = "UserPreferences";

    /**
     * Returns null when the key has no stored string.
     */
    public static String getPreference(Context context, String key) {
        return getPreferenceOrDefault(context, key, null);
    }

    public static boolean setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getPreferenceOrDefault(Context context, String key, String defaultvalue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getString(key, defaultvalue);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultvalue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        return prefs.getBoolean(key, defaultvalue);
    }

    public static boolean setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

}
