/*
 * Lays out a BesselChart of eight hourly points at a fixed size. It checks where the points land
 * and that a horizontal drag on the chart's line view reaches the ChartListener.
 */
package com.welbetec.android.ui.linechart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail screens' hourly chart. */
@RunWith(RobolectricTestRunner.class)
public class BesselChartTest {

    @Test
    public void theHoursAreLaidOutAlongTheChartAndADragIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        BesselChart chart = new BesselChart(app, null);
        List<DataPoint> points = new ArrayList<>();
        for (int hour = 0; hour < 8; hour++) {
            // Hour 3 is the only warm point, at 25 against 15 for the rest, so it must sit higher
            // on screen than its neighbour.
            points.add(new DataPoint(hour, hour == 3 ? 25 : 15, true).setLabel(hour + ":00"));
        }
        chart.getData().setSeries(Arrays.asList(new DataSeries("hourly", Color.WHITE, points)));
        // A one-element array lets the anonymous listener count its calls.
        final int[] moves = {0};
        chart.setChartListener(new BesselChart.ChartListener() {
            @Override
            public void onMove() {
                moves[0]++;
            }

            @Override
            public void onMoveEnd() {
            }
        });

        // Laying the chart out at 650 × 400 px is what assigns each DataPoint its x and y.
        chart.layout(0, 0, 650, 400);

        // 6.5 steps fit the width, so one hour is 100 px and the warmest hour is drawn highest.
        assertEquals(300f, points.get(3).x, 0.01f);
        assertTrue(points.get(3).y < points.get(2).y);
        View lines = chart.getChildAt(1);
        // Eight hours span seven steps of 100 px, so the line view is 700 px wide, wider than the
        // 650 px chart.
        assertEquals(700, lines.getLayoutParams().width);
        long t = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // The pointer moves 100 px left and 2 px down, 50 ms after the press, and this single move
        // is expected to give exactly one onMove call.
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 202, 0));
        assertEquals(1, moves[0]);
    }
}
