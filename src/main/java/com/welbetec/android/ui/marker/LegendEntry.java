/*
 * Holds one legend color, black until a Legend method assigns one.
 */
package com.welbetec.android.ui.marker;

public class LegendEntry {
    public int color = Legend.BLACK;
}
