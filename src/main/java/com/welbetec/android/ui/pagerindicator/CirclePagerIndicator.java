package com.welbetec.android.ui.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dot indicator of the intro and city pagers: the same indicator as the setup screens use,
 * with its listener under the name these screens give it.
 */
public class CirclePagerIndicator extends CirclePagerIndicatorForSetup {

    public interface OnPageChangeListener extends PageChangeListener {
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
