/*
 * Supplies the three custom fonts that the MyriadPro text views apply. Each getter returns its
 * static field when that is set; when it is null, the getter builds a Typeface from the named file
 * under fonts/ in the app's assets. A missing asset makes createFromAsset throw.
 */
package com.welbetec.android.ui.customfont;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the custom fonts from the app's assets.
 */
public class TypefaceProvider {

  private static Typeface semiboldTypeface;
  private static Typeface regularTypeface;
  private static Typeface lightTypeface;

  public static Typeface getLightTypeface(Context context) {
    if (lightTypeface == null)
      return Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Light.ttf");
    return lightTypeface;
  }

  public static Typeface getRegularTypeface(Context context) {
    if (regularTypeface == null)
      return Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Regular.ttf");
    return regularTypeface;
  }

  public static Typeface getSemiboldTypeface(Context context) {
    if (semiboldTypeface == null)
      return Typeface.createFromAsset(context.getAssets(), "fonts/MyriadPro-Semibold.ttf");
    return semiboldTypeface;
  }
}
