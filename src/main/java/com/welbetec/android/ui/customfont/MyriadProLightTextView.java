/*
 * A TextView that sets the light typeface from TypefaceProvider in both constructors, so it
 * applies whether the view is built in code or inflated from XML; the setText override only
 * delegates.
 */
package com.welbetec.android.ui.customfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom TextView which has predefined font type.
 */
public class MyriadProLightTextView extends TextView {

    public MyriadProLightTextView(Context context) {
        super(context);
        this.applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        setTypeface(TypefaceProvider.getLightTypeface(context));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Layout inflation uses this constructor; the typeface is set after super, so it replaces any
     * font from XML attributes.
     */
    public MyriadProLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyTypeface(context);
    }
}
