/*
 * Draws one segment of a line chart: a coloured point for currentValue with its whole-degree label
 * above it, plus grey half-lines toward the neighbouring values. Adjacent segment views meet at
 * their shared edges because each half-line ends at the midpoint between this value and its
 * neighbour. Every value maps to y through the same min/max scale inside a padded area. One Paint
 * is reused by all drawing steps, so each step sets the properties it relies on.
 */
package com.welbetec.android.helper.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.ui.customfont.TypefaceProvider;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.utils.TemperatureConverter;

public class LineChartSegmentView extends View {

    private float currentValue = 10;
    private float lastValue=10;
    private float nextValue=10;
    private float maxValue;
    private float minValue;
    private Paint paint;

    private Rect bounds = new Rect();

    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float centerY;

    /**
     * The top padding leaves room above the highest point for its label.
     */
    private int topPadding =90;
    private int bottomPadding = 30;
    /**
     * Set in updateLayout from currentValue and used for both the point and its label.
     */
    int pointColor;

    private boolean drawLeftLine=true;
    private boolean drawRightLine=true;

    int lineColor=Color.parseColor("#cccccc");

    public LineChartSegmentView(Context context) {
        this(context, null);
    }

    public LineChartSegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartSegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new TaggedLogger(15, "LineChartSegmentView");

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    private void updateLayout() {
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // The area runs from 90 pixels below the top to 30 above the bottom; a 300-pixel view
        // gives 90 to 270.
        bounds.set(0, topPadding, viewWidth, viewHeight - bottomPadding);
        // Integer division happens before widening, so odd widths round down.
        centerX = viewWidth / 2;

        // The point colour follows currentValue on each measure and on each setCurrentValue.
        float value=currentValue;
        // the legend color is looked up by the Celsius value
        pointColor=Legend.colorFor((int)(UserSessionCache.isCelsius() ? value : TemperatureConverter.fahrenheitToCelsius(value)));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Computed first because the lines, the point and the label all position themselves from
        // centerY.
        centerY = valueToY(currentValue);

        // Order matters: lines first, the point over their meeting, the label last.
        drawLines(canvas);
        drawPoint(canvas);
        drawValueText(canvas);
    }

    private void drawLines(Canvas canvas){
            // Style, width and colour are set here because drawPoint and drawValueText change them
            // on the shared paint.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);

            paint.setColor(lineColor);
            paint.setStrokeWidth(5);
            paint.setAntiAlias(true);

            if(drawLeftLine) {
               // Midpoint between the previous and current values: last 10 and current 20 give 15,
               // so the left edge sits at the y of 15.
               float left=currentValue-(currentValue-lastValue)/2;
               float y=valueToY(left);
                canvas.drawLine(0, y, centerX, centerY, paint);
            }
            if(drawRightLine) {
                // The same midpoint rule toward the next value, ending at the right edge.
                float right = currentValue - (currentValue - nextValue) / 2;
                float y = valueToY(right);
                canvas.drawLine(centerX,centerY, viewWidth, y, paint);
            }
    }


    private void drawValueText(Canvas canvas){
        float textSize=46;
        paint.setTextSize(textSize);
        paint.setColor(pointColor);

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline sits four times the font's bottom extent above the point.
        float textHeight = fontMetrics.bottom*4;
        float y = centerY - textHeight;
        paint.setTypeface(TypefaceProvider.getSemiboldTypeface(getContext()));
        // The cast truncates toward zero: 23.8 shows 23°, -3.7 shows -3°.
        canvas.drawText((int)(currentValue) + "°", centerX, y, paint);
        paint.setColor(lineColor);
    }

    private void drawPoint(Canvas canvas){
        paint.setColor(pointColor);
        paint.setPathEffect(null);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        // A filled circle of radius 14 centered on the value's position.
        canvas.drawCircle(centerX,centerY,14,paint);
        paint.setColor(lineColor);
    }

    private float valueToY(float value) {
        float top=0;
        if(maxValue==minValue){
            // An empty range puts every value one third of the full view height above the area
            // bottom, so all lines are level.
            top=viewHeight/3;
        }else{
            // Linear scaling: min 0, max 30, area height 180 and value 10 place the point 60
            // pixels above the area bottom.
            top=(value - minValue) * (bounds.height() / (maxValue - minValue));
        }
        float y = bounds.bottom - top;
        return y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayout();
    }

    public void setCurrentValue(float value) {
        currentValue = value;
        // Re-run so pointColor follows the new value before the redraw.
        updateLayout();
        invalidate();
    }

    /**
     * The line flags and neighbour values do not redraw on their own; set them before
     * setCurrentValue, which invalidates.
     */
    public void setDrawLeftLine(boolean drawLeftLine) {
        this.drawLeftLine = drawLeftLine;
    }

    public void setDrawRightLine(boolean drawRightLine) {
        this.drawRightLine = drawRightLine;
    }

    /**
     * Range changes also wait for the next redraw.
     */
    public void setMaxValue(float value) {
        maxValue = value;
    }

    public void setMinValue(float value) {
        minValue = value;
    }

    public void setNextValue(float nextValue) {
        this.nextValue = nextValue;
    }

    public void setlastValue(float lastValue) {
        this.lastValue = lastValue;
    }


}
