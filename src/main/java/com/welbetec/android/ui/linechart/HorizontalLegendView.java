/*
 * Draws the chart legend: for each LegendItem, a colored circle or a scaled bitmap at the item's
 * stored center, then its title centered on the item's text point. This view computes no
 * positions, so centerX, centerY, radius, textX and textY must be set on each item before a draw.
 * The calculator argument is not kept.
 */
package com.welbetec.android.ui.linechart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

public class HorizontalLegendView extends View {

	private Paint paint;
    private ChartStyle style;
    private List<LegendItem> legends;

	public HorizontalLegendView(Context context, List<LegendItem> legends, ChartStyle style, LineChartLayout calculator) {
		super(context);

        this.legends = legends;
        this.style = style;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void refreshLayout() {
		getLayoutParams();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		DebugLog.log("HorizontalLegendView onDraw");
        if(legends.size() == 0) {
            return;
        }

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(style.getTextSize());

        //show series legend
		for (LegendItem item : legends) {
            DebugLog.log("title=" + item.title);
            paint.setColor(item.color);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(style.getTextSize());
            // The bitmap is scaled into a square of side 2 × radius around the center; radius 10
            // at (50, 40) gives the rect from 40,30 to 60,50.
            if (item instanceof ImageLegendItem) {
                ImageLegendItem imageItem = (ImageLegendItem)item;
                Bitmap bitmap = imageItem.getBitmap();
				Rect rect = imageItem.updateBounds(item.centerX, item.centerY, item.radius * 2, item.radius * 2);
				canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
				canvas.drawCircle(item.centerX, item.centerY, item.radius, paint);
            }
			// setColor also applied the item color's alpha; forcing 255 keeps the title opaque,
			// and the next item's setColor sets the alpha again.
			paint.setAlpha(255);
			canvas.drawText(item.title, item.textX, item.textY, paint);
		}
	}

}
