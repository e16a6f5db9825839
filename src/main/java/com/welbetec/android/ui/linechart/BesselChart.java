package com.welbetec.android.ui.linechart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Scrollable smoothed line chart: the Y labels and the chart view side by side, sharing one
 * ChartStyle, ChartData and LineChartLayout. Fill the data, then call refresh.
 */
public class BesselChart extends LinearLayout {

    /**
     * onMove fires when the user drags the chart sideways, onMoveEnd when a touch stops a running
     * fling.
     */
    public interface ChartListener {
        void onMove();

        void onMoveEnd();
    }

    private final ChartStyle style = new ChartStyle();
    private final ChartData data = new ChartData();
    private final LineChartLayout layoutModel = new LineChartLayout(data, style);
    private final ChartLabelsView labelsView;
    private final LineChartView chartView;

    public BesselChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        labelsView = new ChartLabelsView(context, data.getYLabels(), style, layoutModel);
        chartView = new LineChartView(context, data, style, layoutModel);
        addView(labelsView, new LayoutParams(0, 0));
        addView(chartView, new LayoutParams(0, 0));
    }

    public ChartStyle getStyle() {
        return style;
    }

    public ChartData getData() {
        return data;
    }

    public void setSmoothness(float smoothness) {
        layoutModel.setSmoothness(smoothness);
    }

    public void setChartListener(ChartListener listener) {
        chartView.setListener(listener);
    }

    /**
     * Lays the data out for the chart's width and redraws; with animate the chart then scrolls
     * half way through. Before the chart has a width, onSizeChanged does it.
     */
    public void refresh(boolean animate) {
        if (getWidth() == 0 || data.getSeries().isEmpty()) {
            return;
        }
        layoutModel.layout(getWidth());
        labelsView.applySize();
        chartView.applyLayoutSize();
        if (animate) {
            chartView.animateScroll(1000);
        }
        chartView.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh(false);
    }
}
