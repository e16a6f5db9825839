/*
 * Draws a left or right compound drawable and the text together as one block centered horizontally
 * in the view. On each draw it adds the measured text width, the drawable's intrinsic width and
 * the compound drawable padding, then splits the leftover view width into equal left and right
 * padding. That padding is applied only on the first draw.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenteredDrawableTextView extends TextView {
    private int leftOffset = 0;
    private int rightOffset = 0;
    /**
     * Cleared after the first setPadding call, so later draws keep the first offsets even if the
     * text or width changes.
     */
    private boolean needsPadding = true;

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        if (drawables != null) {
            Drawable drawableLeft = drawables[0];

            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                // Example: a width of 300 with text 100, drawable 24 and padding 8 gives a body of
                // 132, so each side gets (300 - 132) / 2 = 84.
                leftOffset = (int) ((getWidth() - bodyWidth) / 2);
                rightOffset = leftOffset;
            }

            // If both a left and a right drawable are set, this result overwrites the left one,
            // and only one drawable's width is counted.
            Drawable drawableRight = drawables[2];

            if (drawableRight != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableRight.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                leftOffset = (int) ((getWidth() - bodyWidth) / 2);
                rightOffset = leftOffset;
            }
        }

        if (needsPadding) {
            // Top and bottom padding are set to 0, replacing any vertical padding from the layout.
            setPadding(leftOffset, 0, rightOffset, 0);
            needsPadding = false;
        }

        super.onDraw(canvas);
    }

    public CenteredDrawableTextView(Context context) {
        super(context);
    }

    public CenteredDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredDrawableTextView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }
}
