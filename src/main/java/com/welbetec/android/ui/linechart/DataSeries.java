/*
 * Groups one line's points with its color and a legend item built from the same label and color.
 */
package com.welbetec.android.ui.linechart;

import java.util.ArrayList;
import java.util.List;

public class DataSeries {
	private int color;
	private List<DataPoint> points;
	private LegendItem legend;
    private List<DataPoint> highlights;

	public DataSeries(String label, int color, List<DataPoint> points) {
		this.legend = new LegendItem(label, color);
		this.color = color;
		// Keeps the caller's list itself, not a copy, so the caller's later edits show through
		// getPoints.
		this.points = points;
        this.highlights = new ArrayList<DataPoint>();
    }

    public List<DataPoint> getHighlights() {
        return highlights;
    }

	public int getColor() {
		return color;
	}

	public List<DataPoint> getPoints() {
		return points;
	}
	
	public LegendItem getLegend() {
		return legend;
	}
}
