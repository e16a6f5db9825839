/*
 * An Iconify IconTextView that sets the semibold typeface from TypefaceProvider in both
 * constructors, so it applies whether the view is built in code or inflated from XML; the setText
 * override only delegates to the parent.
 */
package com.welbetec.android.ui.customfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * Custom TextView which has predefined font type.
 */
public class MyriadProSemiboldTextView extends IconTextView {

    public MyriadProSemiboldTextView(Context context) {
        super(context);
        this.applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        setTypeface(TypefaceProvider.getSemiboldTypeface(context));
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * Layout inflation uses this constructor; the typeface is set after super, so it replaces any
     * font from XML attributes.
     */
    public MyriadProSemiboldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyTypeface(context);
    }
}
