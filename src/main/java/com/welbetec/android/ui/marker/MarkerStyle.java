/*
 * Holds the settings for one rendered marker: text colors and size, box size, tint, flags and wind
 * data. The three static factories each return a fresh preset. The setters return this so they
 * chain, as in createWithWind().setWindLevel(5).setActive(true). The fields are public, so callers
 * may also assign them directly.
 */
package com.welbetec.android.ui.marker;

import android.graphics.Color;

public class MarkerStyle {

    public int inactiveTextColor;
    public int activeTextColor;
    /**
     * Passed to TextView.setTextSize, which reads it in scaled pixels.
     */
    public int textSize;
    /**
     * TextBubble converts width and height through ChartDimens.toPixels before sizing the bitmap.
     */
    public int width;
    public int height;
    public int backgroundColor;
    public boolean active;
    public boolean showWind;
    /**
     * Degrees; TextBubble rotates the marker background by this amount around a pivot derived from
     * height.
     */
    public int rotation;
    /**
     * Values 1 to 20 select a wind icon in MarkerDrawable, and other values use the level-0 icon.
     * It is read only when a MarkerDrawable is built.
     */
    public int windLevel;

    public MarkerStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public MarkerStyle setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerStyle setWindLevel(int windLevel) {
        this.windLevel = windLevel;
        return this;
    }

    /**
     * Preset with text size 18, a 100 by 100 box, wind hidden, not active and rotation 0.
     */
    public static MarkerStyle createDefault() {

        MarkerStyle markerStyle = new MarkerStyle();
        markerStyle.inactiveTextColor = Color.parseColor("#FFFFFF");
        markerStyle.activeTextColor = Color.parseColor("#000000");
        markerStyle.textSize = 18;
        markerStyle.width = 100;
        markerStyle.height = 100;
        markerStyle.backgroundColor = Color.parseColor("#000000");
        Color.parseColor("#FFFFFF");
        markerStyle.active = false;
        markerStyle.showWind = false;
        markerStyle.rotation = 0;
        markerStyle.windLevel = 0;
        return markerStyle;
    }

    /**
     * Same as createDefault except that showWind is true.
     */
    public static MarkerStyle createWithWind() {
        MarkerStyle markerStyle = new MarkerStyle();
        markerStyle.inactiveTextColor = Color.parseColor("#FFFFFF");
        markerStyle.activeTextColor = Color.parseColor("#000000");
        markerStyle.textSize = 18;
        markerStyle.width = 100;
        markerStyle.height = 100;
        markerStyle.backgroundColor = Color.parseColor("#000000");
        Color.parseColor("#FFFFFF");
        markerStyle.active = false;
        markerStyle.showWind = true;
        markerStyle.rotation = 0;
        markerStyle.windLevel = 0;
        return markerStyle;
    }

    public MarkerStyle setActive(boolean active) {
        this.active = active;
        return this;
    }

    /**
     * Larger preset with text size 22 and a 125 by 125 box, otherwise as createDefault.
     */
    public static MarkerStyle createLarge() {
        MarkerStyle markerStyle = new MarkerStyle();
        markerStyle.inactiveTextColor = Color.parseColor("#FFFFFF");
        markerStyle.activeTextColor = Color.parseColor("#000000");
        markerStyle.textSize = 22;
        markerStyle.width = 125;
        markerStyle.height = 125;
        markerStyle.backgroundColor = Color.parseColor("#000000");
        Color.parseColor("#FFFFFF");
        markerStyle.active = false;
        markerStyle.showWind = false;
        markerStyle.rotation = 0;
        markerStyle.windLevel = 0;
        return markerStyle;
    }
}
