/*
 * Holds one axis label's text; the value argument is not stored.
 */
package com.welbetec.android.ui.linechart;

public class ChartLabel {
	public String text;

	public float width;

	public float x;
	public float y;

	public ChartLabel(int value, String text) {
		this.text = text;
	}

}
