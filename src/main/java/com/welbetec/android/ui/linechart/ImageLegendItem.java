/*
 * Sizes its bitmap by writing into one private Rect that every updateBounds call reuses.
 */
package com.welbetec.android.ui.linechart;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * LegendItem drawn with a bitmap icon.
 */
public class ImageLegendItem extends LegendItem {
    private Bitmap bitmap;
    private Rect bounds = new Rect();
    private DataPoint point;

    protected ImageLegendItem() {
        super(null, 0);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public DataPoint getPoint() {
        return point;
    }

    /**
     * Halves width and height by integer division before using the float center, then truncates
     * each edge: width 21 at centerX 50 gives left 40 and right 60. The same Rect comes back on
     * every call, and it is separate from the inherited public bounds field.
     */
    public Rect updateBounds(float centerX, float centerY, int width, int height) {
        bounds.left = (int)(centerX - width / 2);
        bounds.right = (int)(centerX + width / 2);
        bounds.top = (int)(centerY - height / 2);
        bounds.bottom = (int)(centerY + height / 2);
        return bounds;
    }
}
