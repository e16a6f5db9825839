/*
 * Computes pixel positions for a horizontally scrollable line chart from ChartData and ChartStyle,
 * and holds that chart's scroll offset. layout(width) must run before drawing. It places the y
 * labels and sets listHeight, then places the x labels and sets stepWidth, contentHeight and
 * maxScroll, then positions each series' points. Finally it rebuilds each series' highlights list
 * as bezier draw points and, for each index, keeps the highest-valued point. The order matters:
 * positionPoints reads y-label positions and stepWidth, and contentHeight needs listHeight. The
 * view drives the scroll methods during gestures and drawing.
 */
package com.welbetec.android.ui.linechart;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

class LineChartLayout {

    public int contentHeight;
    public Rect maxLabelBounds;
    public Rect labelBounds;
    public int width;
    public float stepWidth;
    public int labelHeight;
    public int listHeight;
    public DataPoint[] dataPoints;
    private ChartData chartData;
    private ChartStyle style;
    public int maxScroll;
    private float scrollOffset;
    public int scrollable;
    private float smoothness;
    private Paint paint;

    public LineChartLayout(ChartData data, ChartStyle style) {
        this.chartData = data;
        this.style = style;
        scrollOffset = 0f;
        smoothness = 0.33f;
        paint = new Paint();
        maxLabelBounds = new Rect();
        labelBounds = new Rect();
        new Rect();
    }

    public void layout(int width) {
        this.width = width;
        // Each new layout starts unscrolled.
        scrollOffset = 0f;
        layoutXLabels();
        layoutLabels();
        positionPoints();
        smoothSeries();
        collectPointsByIndex();
    }

    private void layoutLabels() {
        List<ChartLabel> axisLabels = chartData.getXLabels();
        paint.setTextSize(style.getAxisTextSize());
        paint.getTextBounds("18:00", 0, 5, labelBounds);
        // Example: width 600 and marker radius 2.5 give a stepWidth of 200 pixels between
        // successive x positions.
        stepWidth = width / (style.getMarkerRadius() + 0.5f);
        // The int cast applies to stepWidth alone before the multiply: stepWidth 200.7 with 5
        // labels gives 200 * 4 = 800. The view also uses this value as its width.
        maxScroll = (int) stepWidth * (axisLabels.size() - 1);
        labelHeight =
                style.getAxisHeight() + labelBounds.height() + style.getAxisPadding();
        // Depends on listHeight, which layoutXLabels must already have set.
        contentHeight = listHeight + labelHeight;

        for (int i = 0; i < axisLabels.size(); i++) {
            ChartLabel label = axisLabels.get(i);
            String labelText = label != null ? label.text : "18:00";
            paint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
            // X labels are evenly spaced from 0 and sit just above the bottom of the content, half
            // a label height plus the axis padding up.
            label.x = i * stepWidth;
            label.y = contentHeight - labelBounds.height() * 0.5f - style.getAxisPadding();
        }
    }

    private void positionPoints() {
        List<ChartLabel> yLabels = chartData.getYLabels();
        // layoutXLabels gives y labels increasing y with index, so the first label marks the top
        // of the value range and the last marks the bottom.
        float top = yLabels.get(0).y;
        float bottom = yLabels.get(yLabels.size() - 1).y;
        for (DataSeries series : chartData.getSeries()) {
            List<DataPoint> points = series.getPoints();
            for (int i = 0; i < points.size(); i++) {
                DataPoint point = points.get(i);
                point.x = i * stepWidth;
                float scale =
                        (float) (point.value - chartData.getMinValue()) / (float) (chartData
                                .getMaxValue() - chartData.getMinValue
                                ());
                // Linear map from value to y: the minimum lands on bottom and the maximum on top.
                // Example: min 10, max 30 and value 25 give scale 0.75; with bottom 300 and top
                // 50, y = 300 - 0.75 * 250 = 112.5.
                point.y = bottom - scale * (bottom - top);

                ImageLegendItem image = chartData.getLegendImage();
                // The legend image's point, matched by index, gets this point's x and a y computed
                // from its own value.
                if (image != null && image.getPoint().index == point.index) {
                    DataPoint point1 = image.getPoint();
                    point1.x = point.x;
                    point1.y = bottom - (bottom - top) * ((float) (point1.value - chartData
                            .getMinValue()) / (float) (chartData.getMaxValue() - chartData
                            .getMinValue()));
                }
            }
        }
    }

    private void layoutXLabels() {
        paint.setTextSize(style.getTitleSize());
        List<ChartLabel> labels = chartData.getYLabels();
        int labelCount = chartData.getYLabels().size();
        String longestText = longestLabel(labels);
        paint.getTextBounds(longestText, 0, longestText.length(), maxLabelBounds);
        float left = maxLabelBounds.width() * (style.getSmoothness() + 0.5f);

        for (int i = 0; i < labels.size(); i++) {
            ChartLabel label = labels.get(i);
            label.x = left;
            // Labels are stacked one text height plus one axis height apart. Example: text height
            // 20 and axis height 40 give y = 40 for i = 0, 100 for i = 1 and 160 for i = 2.
            label.y = (i + 1) * (maxLabelBounds.height()) + (i + 0.5f) * style.getXAxisHeight();
            label.width = label.y + (maxLabelBounds.height() / 2) - 3;
        }
        scrollable = 1;
        // Example: 3 labels with text height 20 and axis height 40 give listHeight 180.
        listHeight = (maxLabelBounds.height() * labelCount) +
                (style.getXAxisHeight() * labelCount);

    }

    /**
     * Used for a point that lies strictly between its neighbours' heights. Both controls lie on a
     * line through b that is parallel to the chord from a to c, so the curve passes through b
     * without a kink. That strict ordering means a.y differs from c.y, so slope is non-zero and
     * the division is defined. Example: a(0,100), b(100,50), c(200,0) give slope -0.5 and
     * intercept 100, before = (67, 66.5), after = (133, 33.5) with smoothness 0.33.
     */
    private void addCurveControls(int i, List<DataPoint> points, List<DataPoint> drawPoints) {
        DataPoint a = points.get(i - 1);
        DataPoint b = points.get(i);
        DataPoint c = points.get(i + 1);

        float slope = (c.y - a.y) / (c.x - a.x);
        float intercept = b.y - (b.x * slope);

        DataPoint before = new DataPoint();
        before.x = b.x - ((b.x - ((a.y - intercept) / slope)) * smoothness);
        before.y = before.x * slope + intercept;
        drawPoints.add(before);

        drawPoints.add(b);

        DataPoint after = new DataPoint();
        after.x = b.x + ((c.x - b.x) * smoothness);
        after.y = after.x * slope + intercept;
        drawPoints.add(after);
    }

    /**
     * Controls sit level with the point, giving a flat tangent there. The first point adds two
     * entries (point, control), the last adds two (control, point) and the others add three
     * (control, point, control).
     */
    private void addControlPoints(int i, List<DataPoint> points, List<DataPoint> drawPoints) {
        if (i == 0) {
            // first point
            DataPoint p1 = points.get(0);
            DataPoint p2 = points.get(1);

            // add P1 (first point)
            drawPoints.add(p1);

            // add P2 (control point)
            DataPoint cp = new DataPoint(p1.x + ((p2.x - p1.x) * smoothness), p1.y);
            drawPoints.add(cp);
        } else if (i == points.size() - 1) {
            // last point
            DataPoint p1 = points.get(i - 1);
            DataPoint p2 = points.get(i);

            // add P1 (control point)
            DataPoint cp = new DataPoint(p2.x - ((p2.x - p1.x) * smoothness), p2.y);
            drawPoints.add(cp);

            // add P2 (last point)
            drawPoints.add(p2);
        } else {
            // intermediate point
            DataPoint p1 = points.get(i - 1);
            DataPoint p2 = points.get(i);
            DataPoint p3 = points.get(i + 1);

            // add control point before P2
            DataPoint cp = new DataPoint(p2.x - ((p2.x - p1.x) * smoothness), p2.y);
            drawPoints.add(cp);

            // add P2 (the point itself)
            drawPoints.add(p2);

            // add control point after P2
            cp = new DataPoint(p2.x + ((p3.x - p2.x) * smoothness), p2.y);
            drawPoints.add(cp);
        }
    }

    /**
     * The array is sized by the largest series. Each slot keeps the point with the highest value
     * across all series at that position, with the position found by indexOf.
     */
    private void collectPointsByIndex() {
        dataPoints = new DataPoint[chartData.getMaxPointCount()];
        for (DataSeries series : chartData.getSeries()) {
            List<DataPoint> points = series.getPoints();

            for (DataPoint point : points) {
                int i = series.getPoints().indexOf(point);
                if (dataPoints[i] == null || dataPoints[i].value < point.value) {
                    dataPoints[i] = point;
                }
            }
        }
    }

    /**
     * For n points the highlights list ends up with 3(n - 1) + 1 entries: the first point, then
     * for each later point two controls and the point. drawLines relies on this when it steps by
     * 3. Example: 3 points give 2 + 3 + 2 = 7 entries.
     */
    private void smoothSeries() {
        for (DataSeries series : chartData.getSeries()) {

            // The series' own highlights list is rewritten in place, and LineChartView later reads
            // it as the path.
            List<DataPoint> drawPoints = series.getHighlights();

            List<DataPoint> points = new ArrayList<DataPoint>();
            for (DataPoint point : series.getPoints()) {
                points.add(point);
            }
            // With fewer than two points the existing highlights are left untouched.
            if (points.size() < 2) {
                continue;
            }
            drawPoints.clear();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0 || i == (points.size() - 1)) {
                    addControlPoints(i, points, drawPoints);
                } else {
                    DataPoint p0 = points.get(i - 1);
                    DataPoint p = points.get(i);
                    DataPoint p1 = points.get(i + 1);
                    // A non-negative product means the point is a peak, a valley or level with a
                    // neighbour, and it gets flat controls; a negative product means the values
                    // pass through it, and it gets sloped controls.
                    float mul = (p.y - p0.y) * (p.y - p1.y);
                    if (mul >= 0) {
                        addControlPoints(i, points, drawPoints);
                    } else {
                        addCurveControls(i, points, drawPoints);
                    }
                }
            }
        }
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    /**
     * A positive distanceX, a drag to the left, makes the offset more negative and moves the
     * content left.
     */
    public void scrollBy(float distanceX) {
        scrollOffset -= distanceX;
    }

    /**
     * Pulls the offset back to 0 when positive, or to -(maxScroll - width), capped at 0, when past
     * the far end, and returns true when it clamped. Example: maxScroll 400 and width 300 give a
     * floor of -100.
     */
    public boolean clampScroll() {
        float floor = Math.min(0, -(maxScroll - width));
        if (scrollOffset >= 0) {
            scrollOffset = 0f;
            return true;
        } else if (scrollOffset < 0 && scrollable != 0 && scrollOffset < floor) {
            scrollOffset = floor;
            return true;
        }
        return false;
    }

    /**
     * Returns "" for an empty list; on equal lengths the first label wins because the comparison
     * is strict.
     */
    private String longestLabel(List<ChartLabel> labels) {
        String ret = "";
        for (ChartLabel label : labels) {
            if (label.text.length() > ret.length()) {
                ret = label.text;
            }
        }
        return ret;
    }

    /**
     * Read only while smoothSeries runs, so a new value takes effect at the next layout call.
     */
    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }
}
