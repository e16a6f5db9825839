/*
 * Draws a map marker by layering a base icon, an optional wind icon and an optional highlight,
 * tinted from a MarkerStyle. The wind icon is picked once in the constructor from windLevel.
 * showWind, backgroundColor and active are read from the kept style on every draw, so later
 * changes to those fields show up on the next draw. Bounds and padding are forwarded to the child
 * icons, which is how TextBubble sizes and pads its container.
 */
package com.welbetec.android.ui.marker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welbetec.welbetec.R;

class MarkerDrawable extends Drawable {
  private MarkerStyle style;

  private final Drawable markerIcon;

  private final Drawable windIcon;

  private final Drawable activeIcon;

  public MarkerDrawable(Resources resources, MarkerStyle style) {
    this.style = style;
    markerIcon = resources.getDrawable(R.drawable.marker_default);
    // Levels 1 through 20 pick the matching icon; 0, negative values and anything above 20 fall
    // back to marker_wind0.
    switch (style.windLevel) {
      case 1:
        windIcon = resources.getDrawable(R.drawable.marker_wind1);
        break;
      case 2:
        windIcon = resources.getDrawable(R.drawable.marker_wind2);
        break;
      case 3:
        windIcon = resources.getDrawable(R.drawable.marker_wind3);
        break;
      case 4:
        windIcon = resources.getDrawable(R.drawable.marker_wind4);
        break;
      case 5:
        windIcon = resources.getDrawable(R.drawable.marker_wind5);
        break;
      case 6:
        windIcon = resources.getDrawable(R.drawable.marker_wind6);
        break;
      case 7:
        windIcon = resources.getDrawable(R.drawable.marker_wind7);
        break;
      case 8:
        windIcon = resources.getDrawable(R.drawable.marker_wind8);
        break;
      case 9:
        windIcon = resources.getDrawable(R.drawable.marker_wind9);
        break;
      case 10:
        windIcon = resources.getDrawable(R.drawable.marker_wind10);
        break;
      case 11:
        windIcon = resources.getDrawable(R.drawable.marker_wind11);
        break;
      case 12:
        windIcon = resources.getDrawable(R.drawable.marker_wind12);
        break;
      case 13:
        windIcon = resources.getDrawable(R.drawable.marker_wind13);
        break;
      case 14:
        windIcon = resources.getDrawable(R.drawable.marker_wind14);
        break;
      case 15:
        windIcon = resources.getDrawable(R.drawable.marker_wind15);
        break;
      case 16:
        windIcon = resources.getDrawable(R.drawable.marker_wind16);
        break;
      case 17:
        windIcon = resources.getDrawable(R.drawable.marker_wind17);
        break;
      case 18:
        windIcon = resources.getDrawable(R.drawable.marker_wind18);
        break;
      case 19:
        windIcon = resources.getDrawable(R.drawable.marker_wind19);
        break;
      case 20:
        windIcon = resources.getDrawable(R.drawable.marker_wind20);
        break;
      default:
        windIcon = resources.getDrawable(R.drawable.marker_wind0);
    }
    activeIcon = resources.getDrawable(R.drawable.marker_active);
  }

  @Override public void draw(Canvas canvas) {
    markerIcon.draw(canvas);
    if (style.showWind) {
      windIcon.draw(canvas);
    }
    // SRC_IN keeps the alpha of what is already on the canvas and replaces its color with
    // backgroundColor, so the base and wind shapes become one solid tint. In TextBubble the
    // background is drawn before the text, so the text is not tinted.
    canvas.drawColor(style.backgroundColor, PorterDuff.Mode.SRC_IN);
    // Drawn after the tint so the highlight keeps its own colors.
    if (style.active) {
      activeIcon.draw(canvas);
    }
  }

  @Override public int getOpacity() {
    return 0xfffffffd;
  }

  /**
   * TextBubble.setBackground reads this, through its rotating wrapper, to pad the container.
   */
  @Override public boolean getPadding(Rect padding) {
    return markerIcon.getPadding(padding);
  }

  /**
   * Alpha and color filters are not supported; any caller that sets them gets
   * UnsupportedOperationException.
   */
  @Override public void setAlpha(int alpha) {
    throw new UnsupportedOperationException();
  }

  @Override public void setBounds(int left, int top, int right, int bottom) {
    markerIcon.setBounds(left, top, right, bottom);
    windIcon.setBounds(left, top, right, bottom);
    activeIcon.setBounds(left, top, right, bottom);
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {
    throw new UnsupportedOperationException();
  }

  @Override public void setBounds(Rect bounds) {
    markerIcon.setBounds(bounds);
    windIcon.setBounds(bounds);
    activeIcon.setBounds(bounds);
  }
}
