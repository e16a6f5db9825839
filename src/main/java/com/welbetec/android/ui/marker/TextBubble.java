/*
 * Renders a text label over a marker background into a Bitmap. The constructor inflates the bubble
 * layout and starts with the default style but no marker drawable. setStyle builds a
 * MarkerDrawable, wraps it in a rotating layer and installs it with its padding. render applies
 * text, size, typeface and color, then renderBitmap lays out and draws the container into a new
 * bitmap. Rotation and windLevel are captured when setStyle runs, so changing them later needs
 * another setStyle call.
 */
package com.welbetec.android.ui.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.ui.ChartDimens;
import com.welbetec.android.ui.customfont.TypefaceProvider;
import com.welbetec.welbetec.R;

public class TextBubble {
    private final Context context;

    private MarkerDrawable markerDrawable;

    private ViewGroup container;
    private TextView textView;
    private View paddingTarget;
    private MarkerStyle style;

    public TextBubble(Context context) {
        this.context = context;
        // Inflated with a null parent, so renderBitmap measures and lays out the container by
        // hand.
        container = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.amu_text_bubble, null);
        textView = (TextView) container.findViewById(R.id.amu_text);
        paddingTarget = textView;
        style = MarkerStyle.createDefault();
    }

    public void setStyle(MarkerStyle style) {
        this.style = style;
        markerDrawable = new MarkerDrawable(context.getResources(), style);
        setBackground(markerDrawable);
    }

    public Bitmap render(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
            textView.setTextSize(style.textSize);
            textView.setTypeface(TypefaceProvider.getSemiboldTypeface(context));
            // Resets the text padding on each call so earlier setTextPadding values do not carry
            // over.
            setTextPadding(0, 0, 0, 0);
            if(style.active){
                textView.setTextColor(style.activeTextColor);
            }else{
                textView.setTextColor(style.inactiveTextColor);
            }

        }
        return renderBitmap();
    }
    public Bitmap renderBitmap() {
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets each child measure at its wanted size; the layout call then forces the
        // container to the style's box, for example 100 by 100 units converted to pixels.
        container.measure(measureSpec, measureSpec);
        container.layout(0, 0, ChartDimens.toPixels(context,style.width), ChartDimens.toPixels(context,style.height));
        Bitmap bitmap = Bitmap.createBitmap(ChartDimens.toPixels(context,style.width), ChartDimens.toPixels(context,style.height), Bitmap.Config.ARGB_8888);
        // Starts from fully transparent pixels so areas outside the marker stay transparent.
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        container.draw(canvas);
        return bitmap;
    }
    public void setBackground(Drawable drawable) {
        drawable = rotateDrawable(drawable, style.rotation);
        container.setBackgroundDrawable(drawable);
        if (drawable != null) {
            Rect padding = new Rect();
            drawable.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }
    public void setTextPadding(int left, int top, int right, int bottom) {
        paddingTarget.setPadding(left, top, right, bottom);
    }
    /** @return a {@link Drawable} which wraps the given drawable and applies rotation. */
    private Drawable rotateDrawable(final Drawable wrapped, final float rotation) {
        // The pivot is half the height in pixels on both axes, which is the center only when width
        // equals height, as in all three MarkerStyle presets. Integer division rounds down, so 301
        // pixels pivots at 150.
        final int size = ChartDimens.toPixels(context,style.height);
        Drawable[] drawables = new Drawable[1];
        drawables[0] = wrapped;
        return new LayerDrawable(drawables) {
            @Override
            public void draw(Canvas canvas) {
                // save and restore keep the rotation from affecting the text and anything else
                // drawn later on the same canvas.
                canvas.save();
                canvas.rotate(rotation, size / 2, size / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }
}
