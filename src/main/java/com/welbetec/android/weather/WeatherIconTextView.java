/*
 * TextView that draws its text in the weather-icons font from the app's assets, so glyph
 * characters render as icons. Both constructors apply the font right after the superclass
 * constructor returns.
 */
package com.welbetec.android.weather;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class WeatherIconTextView extends TextView {
    public WeatherIconTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    private static Typeface iconTypeface;

    /**
     * Returns iconTypeface when it is set; otherwise it loads the font file from assets on this
     * call.
     */
    public static Typeface getIconTypeface(Context context) {
        Typeface typeface = iconTypeface;
        if (typeface == null) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/weathericons-regular-webfont.ttf");
        }
        return typeface;
    }

    private void applyIconFont(Context context) {
        setTypeface(getIconTypeface(context));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public WeatherIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }
}
