package com.welbetec.android.ui.glide;

import android.content.Context;

/**
 * Glide transformation that rounds the given corners (CornerType) of an image; the work is done by
 * the glide-transformations library.
 */
public class RoundedCornersTransformation extends jp.wasabeef.glide.transformations.RoundedCornersTransformation {

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(radius, margin, cornerType);
    }
}
