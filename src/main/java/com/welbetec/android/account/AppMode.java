/*
 * Process-wide static app mode, 1 by default, plus a mode name that starts empty.
 */
package com.welbetec.android.account;

public class AppMode {



    public static String getModeName() {
        return modeName;
    }

    private static String modeName="";
    /**
     * Only setFirstMode and setSecondMode assign it, so exactly one of isFirstMode and
     * isSecondMode is true at any time.
     */
    private static int mode=1;


    public static boolean isSecondMode() {
        return (mode==2);
    }
    public static boolean isFirstMode() {
        return (mode==1);
    }
    public static void setSecondMode() {
        mode=2;
    }
    public static void setFirstMode() {
        mode=1;
    }

    public static void setModeName(String val) {
        modeName=val;
    }

    public static void setEnabled(boolean val) {
    }
    public static String label="";
}
