/*
 * One chart sample: index and value for label and range math, a label that ChartData uses only
 * when hasLabel is true, and x, y coordinates. Only the no-argument constructor sets label;
 * otherwise it stays null until setLabel.
 */
package com.welbetec.android.ui.linechart;

public class DataPoint {
	public float x;
	public float y;

	public boolean hasLabel;

	public int index;
	public int value;

	private String label;

	public DataPoint() {
		x = 0;
		y = 0;
		index = 0;
		value = 0;
		label = "";
	}

	public String getLabel() {
		return label;
	}

	public DataPoint setLabel(String label) {
		this.label = label;
		return this;
	}

	public DataPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public DataPoint(int index, int value, boolean hasLabel) {
		this.index = index;
		this.value = value;
        this.hasLabel = hasLabel;
	}

}
