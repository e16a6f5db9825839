package com.welbetec.android.ui.linechart;

import android.graphics.Rect;

/**
 * Package-private. Layout code fills in the screen positions before HorizontalLegendView draws the
 * item.
 */
class LegendItem {

	public int color;
	public float textX, textY;
	public float centerX, centerY;
	public int radius; //radius of the circle, or half the size of the image
    public Rect bounds = new Rect();

	public String title;

	public LegendItem(String label, int color) {
		title = label;
		this.color = color;
	}

}
