/* Stand-in for the Google Maps Android API (play-services-maps draws its map inside Google Play services, which no
 * machine here has, so onMapReady never came): the view that shows a map: a plain coloured area with the markers and the info window; a tap clicks,
 * a drag pans. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing in this stub, unlike Google Maps, where it pauses the map's rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map = null;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        onCreate(null);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    FrameLayout frame(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) {
            map.placeInfoWindow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map != null) {
            map.draw(canvas);
        }
    }

    /**
     * Only a one-finger drag and a tap are handled here; the pinch and double-tap zoom, rotation
     * and tilt gestures of Google Maps are absent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    map.onDrag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.onTap(Math.round(event.getX()), Math.round(event.getY()));
                }
                return true;
            default:
                return true;
        }
    }
}
