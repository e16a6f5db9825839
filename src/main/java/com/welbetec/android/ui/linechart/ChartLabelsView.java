/*
 * Holds the labels, style and layout calculator for one chart axis, and position picks the X or Y
 * role through the raw values 0 and 1. onDraw returns early on an empty list; otherwise it sets
 * the paint from the style: fill, stroke width, label color, title size and centered text.
 */
package com.welbetec.android.ui.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 *<code>ChartLabelsView</code> class for X and Y labels
 */
public class ChartLabelsView extends View {

    /**
     * Position of labels
     */
    private static final int POSITION_X = 0;
    private static final int POSITION_Y = 1;
    private int position = POSITION_Y;
	private Paint paint;
	private List<ChartLabel> labels;
	private ChartStyle style;
    private LineChartLayout calculator;

	public ChartLabelsView(Context context, List<ChartLabel> labels, ChartStyle style, LineChartLayout calculator) {
		super(context);
        this.calculator = calculator;
		this.labels = labels;
		this.style = style;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * Copies listHeight and scrollable from the calculator into the layout params; params must
	 * already be assigned, for example by adding the view to a parent, because getLayoutParams
	 * returns null before that.
	 */
	public void applySize() {
		ViewGroup.LayoutParams params = getLayoutParams();

		params.height = calculator.listHeight;
		params.width = calculator.scrollable;
        setLayoutParams(params);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (labels.size() == 0)
			return;

		if (position == POSITION_X) {
			float scaleX = calculator.scrollable;
			style.getStrokeWidth();
		}

        float lineHeight = labels.get(0).y;

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(style.getStrokeWidth());
		paint.setColor(style.getLabelColor());
		paint.setTextSize(style.getTitleSize());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCalculator(LineChartLayout calculator) {
		this.calculator = calculator;
	}
	
	public void setLabels(List<ChartLabel> labels) {
		this.labels = labels;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setStyle(ChartStyle style) {
		this.style = style;
	}

}
