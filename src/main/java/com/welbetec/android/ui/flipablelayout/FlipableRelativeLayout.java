package com.welbetec.android.ui.flipablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The card layout of the detail screen's wind, rain and UV tiles (front and back values).
 */
public class FlipableRelativeLayout extends RelativeLayout {

    public FlipableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
