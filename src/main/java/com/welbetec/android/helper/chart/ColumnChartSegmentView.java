/*
 * Draws one vertical bar for a single value, scaled between minValue and maxValue, with the value
 * rounded to one decimal printed near its base. onMeasure caches the size, the bar width and the
 * drawing area; draw then maps currentValue to a bar top and fills down to the bottom of that
 * area. setCurrentValue triggers a redraw but setMaxValue and setMinValue do not, so the range
 * should be set before the value.
 */
package com.welbetec.android.helper.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.utils.MathUtils;
import com.welbetec.welbetec.R;

public class ColumnChartSegmentView extends View {

    private float currentValue = 10;
    private float maxValue;
    private float minValue;
    private Paint textPaint;

    private Paint fillPaint;
    private Rect bounds;

    private RectF barRect;

    private int viewWidth;
    private int viewHeight;
    private float centerX;
    private float barTop;

    /**
     * Recomputed from barRatio on each measure pass; zero until the first one.
     */
    private float barWidth = 0;
    /**
     * 100%来算的比例
     */
    private float barRatio = 0.6f;

    private int topPadding = 0;


    /**
     * Takes a fraction of the view width with a 2-pixel floor: a 50-pixel view gives 30, a 3-pixel
     * view gives 1.8 and so returns 2.
     */
    private float computeBarWidth(){
        float width=viewWidth*barRatio;
        if(width<2){
            return 2;
        }
        return width;
    }

    private int bottomPadding = 0;

    public ColumnChartSegmentView(Context context) {
        this(context, null);
    }

    public ColumnChartSegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnChartSegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new TaggedLogger(15, "ColumnChartSegmentView");

        bounds = new Rect();
        barRect = new RectF();

        initPaints();
    }

    private void initPaints() {

        fillPaint = new Paint();
        textPaint = new Paint();
    }

    private void updateLayout() {
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Depends on viewWidth, which must be read first.
        barWidth=computeBarWidth();
        // Integer division happens before widening to float, so odd widths round down: 101 gives
        // 50.
        centerX = viewWidth / 2;

        // Both paddings are zero, so the drawing area is the whole measured view.
        bounds.set(0, topPadding, viewWidth, viewHeight - bottomPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setColor(AppContext.getColor(R.color.white));

        // Converts the value to the y of the bar's top edge within the current area.
        barTop = valueToY(currentValue);

        // The bar is centered horizontally and runs from the value's y down to the area's bottom.
        barRect.set(centerX - barWidth / 2, barTop, (centerX + barWidth / 2), bounds.bottom);
        canvas.drawRect(barRect, fillPaint);

        drawLabel(canvas);
    }

    private void drawLabel(Canvas canvas){

        float textSize=40;
        int color=Color.WHITE;
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setStrokeWidth(0);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline sits twice the font's bottom extent above the area bottom, which keeps the
        // label just inside the bar's base.
        float textHeight = fontMetrics.bottom*2;
        float y = bounds.bottom - textHeight;
        canvas.drawText("" + MathUtils.round(currentValue, 1), centerX, y, textPaint);
    }


    private float valueToY(float value) {
        float top=0;

        // Zero or negative values draw a 2-pixel stub instead of a bar reaching below the base.
        if(value<=0) {
            top=2;
        }else if(maxValue==minValue){
            // With an empty range, the bar reaches half of the full view height, not half of the
            // padded area.
            top=viewHeight/2;
        }else{
            // Linear scaling: min 0, max 10, area height 100 and value 5 give top 50, so the bar
            // rises 50 pixels.
            top=(value - minValue) * (bounds.height() / (maxValue - minValue));
        }
        float y = bounds.bottom - top;
        return y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout values follow each measure pass, so draw uses the latest size.
        updateLayout();
    }

    public void setCurrentValue(float value) {
        currentValue = value;
        invalidate();
    }

    public void setMaxValue(float value) {
        maxValue = value;
    }


    public void setMinValue(float value) {
        minValue = value;
    }


}
