/*
 * Detects handset models by substring matching against Build.MODEL, which is read once when the
 * class loads. Five static arrays group model codes by handset family, and containsAnyModel tests
 * a whole array at once. isLgDevice runs these tests, but its result does not depend on them.
 */
package com.welbetec.android.utils;

import android.os.Build;

public class DeviceModels {

    final private static String model = Build.MODEL;
    final private static String lgD800Models[] = { "D800", "D802", "D801", "D802TA", "D803", "LS980 ", "VS980" };
    final private static String lgD850Models[] = { "D850", "D851", "LS990", "VS985", "US990", "AS985", "F400", "D852", "D852G", "D855", "D855AR", "D855P", "D855K", "D855TR", "D858", "D859" };
    final private static String lgH815Models[] = { "H815", "H815TR", "H815T", "H815P", "H812", "H810", "H811", "LS991", "VS986", "US991" };
    final private static String samsungI9505Models[] = { "I9505", "I9515", "I337" };
    final private static String samsungN900Models[] = { "N900", "N900A", "N9000", "N9005", "N9002" };

    public static boolean isLgDevice() {
        if (!containsModel("LG") && !containsAnyModel(lgD800Models) && !containsAnyModel(lgD850Models)
                && !containsAnyModel(samsungI9505Models) && containsAnyModel(samsungN900Models)) {
            // no model-specific handling
        }
        // every model is accepted, whatever the checks above find
        return true;
    }

    /**
     * Only the device model is uppercased, so a name passed in must itself be uppercase to match.
     * For example, "LG" matches a model of "lg-d855", while "lg" does not.
     */
    public static boolean containsModel(String _modelName){
        if (model.toUpperCase().contains(_modelName))
            return true;
        else
            return false;
    }

    /**
     * Stops at the first array entry found inside the uppercased model, and returns false for an
     * empty array.
     */
    public static boolean containsAnyModel(String[] _modelName){
        boolean ret = false;
        for(String s : _modelName){
            if (model.toUpperCase().contains(s)){
                ret = true;
                break;
            }
        }
        return ret;
    }

}
