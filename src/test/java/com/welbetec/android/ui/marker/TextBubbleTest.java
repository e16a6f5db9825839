/*
 * Renders a map marker bitmap with TextBubble in the colour Legend gives for 30, then checks its
 * size and two of its pixels. Native graphics mode is used so that getPixel returns the colours
 * actually drawn.
 */
package com.welbetec.android.ui.marker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.welbetec.android.ui.ChartDimens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The map's station markers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextBubbleTest {

    @Test
    public void aMarkerIsDrawnInItsTemperatureColour() {
        Application app = RuntimeEnvironment.getApplication();
        TextBubble bubble = new TextBubble(app);
        int colour = Legend.colorFor(30);
        bubble.setStyle(MarkerStyle.createDefault().setBackgroundColor(colour));

        Bitmap marker = bubble.render("30°");

        // The bitmap is expected to be square, with a side of 100 converted through
        // ChartDimens.toPixels.
        int size = ChartDimens.toPixels(app, 100);
        assertEquals(size, marker.getWidth());
        assertEquals(size, marker.getHeight());
        // Below the text, inside the marker shape; the corner stays clear.
        assertEquals(colour | 0xFF000000, marker.getPixel(size / 2, size * 3 / 4) | 0xFF000000);
        assertEquals(Color.TRANSPARENT, marker.getPixel(1, 1));
    }
}
