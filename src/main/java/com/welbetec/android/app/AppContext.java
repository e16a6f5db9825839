/*
 * Static holder for a single Context, so code without its own Context can reach resources,
 * strings, dimensions and colours. init stores the reference, and getContext and getInstance both
 * return that same reference.
 */
package com.welbetec.android.app;

import android.content.Context;
import android.content.res.Resources;

/**
 * init must run before any other call; until then the helpers have no context to read from.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    /**
     * getResources dereferences context first, so before init this call throws rather than
     * returning the fallback.
     */
    public static String getString(int stringId) {
        if (getResources() != null) {
            return getResources().getString(stringId);
        } else {
            return "";
        }
    }

    public static int getDimensionPixelSize(int paramInt) {
        return context.getResources().getDimensionPixelSize(paramInt);
    }

    /**
     * The cast truncates the float dimension toward zero; for example, 12.75 px becomes 12.
     */
    public static int getDimension(int paramInt) {
        return (int) context.getResources().getDimension(paramInt);
    }

    public static int getColor(int paramInt) {
        return context.getResources().getColor(paramInt);
    }
}
