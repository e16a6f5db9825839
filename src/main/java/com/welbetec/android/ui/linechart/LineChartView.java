/*
 * Draws the chart that LineChartLayout computed: for each series a bezier line over a gradient
 * fill, point markers, value labels, then the x-axis labels, all shifted horizontally by the
 * layout's scroll offset. Touches go to a GestureDetector. Its scroll callback changes the offset
 * directly, while a fling starts the Scroller, and computeScroll copies the Scroller's position
 * into the layout each frame. onDraw clamps the offset before translating. applyLayoutSize sizes
 * the view from contentHeight and maxScroll, so LineChartLayout.layout must have run first.
 */
package com.welbetec.android.ui.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.ui.customfont.TypefaceProvider;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.utils.TemperatureConverter;

import java.util.List;

class LineChartView extends View {

    private ChartStyle style;
    private ChartData chartData;
    private LineChartLayout layoutModel;
    private Paint linePaint;
    private Path linePath;
    private boolean showHiddenPoints;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private BesselChart.ChartListener listener;
    /**
     * Scratch rectangle reused by drawValueLabels for text measuring.
     */
    public Rect textBounds;

    public LineChartView(Context context, ChartData chartData, ChartStyle style, LineChartLayout
            layoutModel) {
        super(context);
        this.layoutModel = layoutModel;
        this.chartData = chartData;
        this.style = style;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePath = new Path();
        showHiddenPoints = false;
        scroller = new Scroller(context);
        textBounds = new Rect();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector
                .SimpleOnGestureListener() {
            // X of the down event of the last reported scroll, so the listener is
            // called once per gesture.
            float lastX = 0;

            @Override
            public boolean onDown(MotionEvent e) {
                // Every touch-down reports onMoveEnd before stopping any fling in progress.
                if (listener != null) {
                    listener.onMoveEnd();
                }
                // Stopping the Scroller lets a touch catch a moving chart where it is.
                scroller.forceFinished(true);
                ViewCompat.postInvalidateOnAnimation(LineChartView.this);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                Scroller scroller = LineChartView.this.scroller;
                // The fling starts at the current offset and is limited to x between -getWidth()
                // and 0; clampScroll in onDraw may narrow it further.
                scroller.fling((int) layoutModel.getScrollOffset(), 0, (int)
                        velocityX, 0, -(getWidth()), 0, 0, 0);
                ViewCompat.postInvalidateOnAnimation(LineChartView.this);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float
                    distanceY) {
                // Only drags that are more horizontal than vertical are taken. Under float rules a
                // zero distanceY yields Infinity and passes, while both distances zero yield NaN
                // and fail. Returning false leaves vertical drags to the parent.
                if (Math.abs(distanceX / distanceY) > 1) {
                    // Keeps the parent from intercepting the rest of this horizontal gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    layoutModel.scrollBy(distanceX);
                    ViewCompat.postInvalidateOnAnimation(LineChartView.this);

                    // Listener callback
                    if (e1.getX() != lastX) {
                        lastX = e1.getX();
                        if (listener != null) {
                            listener.onMove();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void computeScroll() {
        // While the Scroller is active, each frame copies its x into the layout and requests the
        // next frame; the loop ends when computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            layoutModel.setScrollOffset(currX);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no series nothing is drawn, not even the x labels.
        if (chartData.getSeries().size() == 0) {
            return;
        }
        // Clamping before the translate keeps each frame within the allowed offset range.
        layoutModel.clampScroll();
        canvas.translate(layoutModel.getScrollOffset(), 0);
        drawLines(canvas);
        drawXLabels(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void drawValueLabels(Canvas canvas, List<DataPoint> points) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(style.getValueTextColor());
        paint.setTextSize(style.getValueTextSize());
        paint.setTypeface(TypefaceProvider.getSemiboldTypeface(this.getContext()));

        for (DataPoint point : points) {
            if (!point.hasLabel) {
                continue;
            }
            // The measured text does not include the extra character appended when drawing.
            String text = String.valueOf(point.value);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(String.valueOf(point.value) + "" + (char) 0x00B0, point
                    .x, point.y + style.getValueTextMargin(), paint);
        }
    }

    public void animateScroll(int duration) {
        // Always starts from offset 0 and moves to minus half of maxScroll: maxScroll 800 ends at
        // -400. computeScroll applies the motion.
        int scroll = -(layoutModel.maxScroll / 2);
        scroller.startScroll(0, 0, scroll, 0, duration);
    }

    public void setListener(BesselChart.ChartListener listener) {
        this.listener = listener;
    }

    private void drawLines(Canvas canvas) {
        linePaint.setStrokeWidth(style.getLineWidth());
        // Draw line
        for (DataSeries series : chartData.getSeries()) {
            linePaint.setColor(series.getColor());
            linePath.reset();

            // highlights holds the first point followed by triples (control, control, point). i =
            // 0 moves to the first point; i = 3 draws a cubic from entries 1 and 2 to entry 3, and
            // so on.
            List<DataPoint> points = series.getHighlights();

            // Draw drawPoints path
            for (int i = 0; i < points.size(); i += 3) {
                if (i == 0) {
                    linePath.moveTo(points.get(i).x, points.get(i).y);
                } else {
                    linePath.cubicTo(points.get(i - 2).x, points.get(i - 2).y,
                            points.get(i - 1).x, points.get(i - 1).y,
                            points.get(i).x, points.get(i).y);
                }
            }

            // The fill is drawn before the stroke so the line stays on top.
            drawGradientFill(canvas, points);

            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(linePath, linePaint);
            linePaint.setStyle(Paint.Style.FILL);

            for (DataPoint point : series.getPoints()) {
                if (!point.hasLabel) {
                    continue;
                }
                linePaint.setColor(style.getPointColor());
                linePaint.setAlpha(200);
                // The outer disc is pointStrokeWidth larger than the inner one and drawn at alpha
                // 200.
                canvas.drawCircle(point.x, point.y, style.getPointRadius() + style.getPointStrokeWidth(), linePaint);
                linePaint.setAlpha(255);

                // Values are in the user's unit; in Fahrenheit mode they are converted so that
                // Legend.colorFor always gets Celsius.
                int low = UserSessionCache.isCelsius() ? point.value : (int) TemperatureConverter
                        .fahrenheitToCelsius(
                                point.value);

                linePaint.setColor(Legend.colorFor(low));
                // The inner dot is pointStrokeWidth smaller than the outer one, leaving a ring around it.
                canvas.drawCircle(point.x, point.y, style.getPointRadius(), linePaint);
            }

            // Restores the series color after the marker loop has changed the paint color.
            linePaint.setColor(series.getColor());

            // Draw anchor point (where the bezier line actually hits instead of around it)
            if (showHiddenPoints) {
                for (DataPoint point : points) {
                    // When enabled, the entries of highlights that are not data points, which are
                    // the bezier controls, are drawn in blue.
                    if (!series.getPoints().contains(point)) {
                        linePaint.setColor(Color.BLUE);
                        linePaint.setAlpha(255);
                        canvas.drawCircle(point.x, point.y, 5f, linePaint);
                    }
                }
            }
            drawValueLabels(canvas, series.getPoints());
        }
    }

    private void drawXLabels(Canvas canvas) {
        int maxScroll = layoutModel.maxScroll;
        float offset = getHeight();
        int yBorder = layoutModel.labelHeight;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getAxisColor());
        paint.setTextSize(style.getAxisTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(TypefaceProvider.getSemiboldTypeface(this.getContext()));
        for (ChartLabel bar : chartData.getXLabels()) {
            String lbl = bar.text;
            // Labels with null or empty text are skipped.
            if (lbl == null || lbl.length() <= 0) {
                continue;
            }
            canvas.drawText(bar.text, bar.x, bar.y, paint);
        }
    }

    private void drawGradientFill(Canvas canvas, List<DataPoint> drawPoints) {
        if (drawPoints.size() < 2) {
            return;
        }

        // The fill closes from the line's last x down to the view's bottom, then back to x 0 at
        // the bottom, where the first data point sits.
        DataPoint lastPoint = new DataPoint(drawPoints.get(drawPoints.size() - 1).x, getHeight());
        DataPoint firstPoint = new DataPoint(0, getHeight());

        // Construct the path for the gradient
        Path gradientPath = new Path(linePath);
        gradientPath.lineTo(lastPoint.x, lastPoint.y);
        gradientPath.lineTo(firstPoint.x, firstPoint.y);
        gradientPath.close();

        // Create the gradient paint
        Paint gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        // Vertical gradient from the line color at y 0 to the gradient color at contentHeight + 1,
        // repeating beyond that.
        LinearGradient shader =
                new LinearGradient(0,
                        0, 0, layoutModel.contentHeight + 1,
                        new int[]{style.getLineColor(), style.getGradientColor()}, null,
                        Shader.TileMode.REPEAT);
        gradientPaint.setShader(shader);

        // Draw the gradient on the canvas
        canvas.drawPath(gradientPath, gradientPaint);
    }

    public void applyLayoutSize() {

        // Assumes the view already has layout params, so it must be attached to a parent before
        // this is called.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = layoutModel.contentHeight;
        // The width is the full scroll extent rather than the visible width.
        params.width = layoutModel.maxScroll;
        setLayoutParams(params);
    }

    public void setShowHiddenPoints(boolean showHiddenPoints) {
        this.showHiddenPoints = showHiddenPoints;
    }
}
