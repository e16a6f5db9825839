/*
 * Holds the colors, sizes and spacings that the chart views read when they set up their paints and
 * layouts. A new instance starts with fixed defaults, and each setter replaces one value.
 * HorizontalLegendView takes its text size from here, and ChartLabelsView takes its stroke width,
 * label color and title size. The values are plain fields with no change notification, so a view
 * sees a change only when it next calls the getter, for example in its next onDraw.
 */
package com.welbetec.android.ui.linechart;

import android.graphics.Color;

public class ChartStyle {

	private int lineColor; //the color of chart line
	private int fillColor; //the color of chart fill

	private int dotSize = 6;
	private int axisColor;
	/**
	 * labelColor, strokeWidth, textSize, titleSize, smoothness and markerRadius have getters but
	 * no setters, so they keep the constructor's values for the life of the instance.
	 */
	private int labelColor;
	private int strokeWidth = 2;

	/**
	 * textSize and titleSize go straight to Paint.setTextSize in the legend and label views, which
	 * reads them as pixel sizes.
	 */
	private float textSize = 34;
	private float titleSize = 34;
	private float lineWidth = 30;
	private float smoothness = 0.2f;

	private int labelPadding = 30;
	private int legendWidth = 60;
	private int legendHeight = 80;
	private int legendSpacing = 10;
	private int markerRadius = 6;
	private int chartHeight = 80;
	private int xAxisHeight = 60;

	private int highlightColor = Color.WHITE;
	
	/**
	 * Assigns again the values that the field initializers already set, adds gray for axis and
	 * labels, and parses the line and fill colors from ARGB hex strings; Color.parseColor throws
	 * IllegalArgumentException on a malformed string, so a bad edit to those strings makes
	 * construction fail.
	 */
	public ChartStyle() {
		textSize = 34;
		lineWidth = 30;
		titleSize = 34;
		axisColor = Color.GRAY;
		labelColor = Color.GRAY;
		smoothness = 0.2f;

		chartHeight = 80;
		xAxisHeight = 60;
		labelPadding = 30;
		legendWidth = 60;
		legendHeight = 80;
		legendSpacing = 10;
		
		strokeWidth = 2;
		markerRadius = 6;

		lineColor = Color.parseColor("#FF00e0c9");
		fillColor = Color.parseColor("#8800eabb");
		dotSize = 6;
	}
	
	/**
	 * Each setter stores its argument as given, with no range check, so a zero or negative size
	 * passes unchanged to whichever view reads it.
	 */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public void setAxisColor(int axisColor) {
		this.axisColor = axisColor;
	}

	public int getAxisColor() {
		return axisColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getTextSize() {
		return textSize;
	}
	public void setDotSize(int dotSize) {
		this.dotSize = dotSize;
	}

	public void setLegendSpacing(int legendSpacing) {
		this.legendSpacing = legendSpacing;
	}
	
	public void setXAxisHeight(int xAxisHeight) {
		this.xAxisHeight = xAxisHeight;
	}
	
	public void setLabelPadding(int labelPadding) {
		this.labelPadding = labelPadding;
	}
	
	public void setChartHeight(int chartHeight) {
		this.chartHeight = chartHeight;
	}
	
	public int getLegendSpacing() {
		return legendSpacing;
	}

	public int getLabelColor() {
		return labelColor;
	}

	public int getXAxisHeight() {
		return xAxisHeight;
	}

	public float getSmoothness() {
		return smoothness;
	}

	public float getTitleSize() {
		return titleSize;
	}

	public int getLabelPadding() {
		return labelPadding;
	}

	public int getChartHeight() {
		return chartHeight;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getFillColor() {
		return fillColor;
	}
	
	public void setLegendHeight(int legendHeight) {
		this.legendHeight = legendHeight;
	}
	
	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public void setLegendWidth(int legendWidth) {
		this.legendWidth = legendWidth;
	}

	public int getMarkerRadius() {
		return markerRadius;
	}

	public int getLegendHeight() {
		return legendHeight;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public int getLegendWidth() {
		return legendWidth;
	}

	public int getDotSize() {
		return dotSize;
	}
	
	public void setLineColor(int color) {
		this.lineColor = color;
	}


	// The style knobs of the two detail screens; LineChartView and LineChartLayout draw with these.
	private int pointRadius = 6;
	private int pointStrokeWidth = 5; //the ring drawn around each point
	private int pointColor = Color.WHITE; //the color of that ring
	private int valueTextSize = 60;
	private int valueTextMargin = 80;
	private int valueTextColor = Color.WHITE;
	private float axisTextSize = 30;
	private int axisHeight = 80;
	private int axisPadding = 30;
	/**
	 * Starts from the same ARGB string that the constructor gives fillColor, but the two fields
	 * are independent: setFillColor leaves this one unchanged.
	 */
	private int gradientColor = Color.parseColor("#8800eabb"); //the fill's color at the bottom

	public void setPointRadius(int pointRadius) {
		this.pointRadius = pointRadius;
	}

	public int getPointRadius() {
		return pointRadius;
	}

	public void setPointStrokeWidth(int pointStrokeWidth) {
		this.pointStrokeWidth = pointStrokeWidth;
	}

	public int getPointStrokeWidth() {
		return pointStrokeWidth;
	}

	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}

	public int getPointColor() {
		return pointColor;
	}

	public void setValueTextSize(int valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public int getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextMargin(int valueTextMargin) {
		this.valueTextMargin = valueTextMargin;
	}

	public int getValueTextMargin() {
		return valueTextMargin;
	}

	public void setValueTextColor(int valueTextColor) {
		this.valueTextColor = valueTextColor;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setAxisTextSize(float axisTextSize) {
		this.axisTextSize = axisTextSize;
	}

	public float getAxisTextSize() {
		return axisTextSize;
	}

	public void setAxisHeight(int axisHeight) {
		this.axisHeight = axisHeight;
	}

	public int getAxisHeight() {
		return axisHeight;
	}

	public void setAxisPadding(int axisPadding) {
		this.axisPadding = axisPadding;
	}

	public int getAxisPadding() {
		return axisPadding;
	}

	public void setGradientColor(int gradientColor) {
		this.gradientColor = gradientColor;
	}

	public int getGradientColor() {
		return gradientColor;
	}
}
