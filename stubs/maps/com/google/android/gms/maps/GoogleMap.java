/* Stand-in for the Google Maps Android API (play-services-maps draws its map inside Google Play services, which no
 * machine here has, so onMapReady never came): the map of a MapView: it keeps the camera, the markers, the info window and the listeners, draws the
 * markers, and turns taps and drags on the view into marker clicks, map clicks and camera moves. Camera changes
 * are reported to the OnCameraChangeListener on the main thread, after the change, as the real map does. */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Host {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoWindow;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The type is stored but never read: this stub always paints one plain background, where
     * Google Maps draws normal, satellite, terrain or hybrid tiles.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Only stored: this stub draws no my-location dot or button, unlike Google Maps.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera);
        camera = new CameraPosition(next.target, Math.max(2f, Math.min(21f, next.zoom)));
        view.requestLayout();
        view.invalidate();
        final CameraPosition reported = camera;
        main.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(reported);
            }
        });
    }

    /**
     * This stub jumps to the new camera at once instead of animating as Google Maps does.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The move happens at once here, yet onFinish still waits durationMs, and onCancel is never
     * called, unlike Google Maps, which cancels an animation cut short by another camera change or
     * a gesture.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            main.postDelayed(callback::onFinish, durationMs);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
        view.invalidate();
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
        if (marker == infoMarker) {
            hideInfoWindow();
        }
        view.invalidate();
    }

    /** The adapter's window, else its contents in a white frame, else the title; nothing without any of them. */
    @Override
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (contents == null && marker.getTitle() != null) {
                TextView title = new TextView(view.getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            if (contents != null) {
                window = view.frame(contents);
            }
        }
        if (window != null && markers.contains(marker)) {
            infoMarker = marker;
            infoWindow = window;
            view.addView(window);
        }
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoMarker = null;
    }

    /** Puts the info window above its marker; MapView calls it on each layout. */
    void placeInfoWindow() {
        if (infoWindow != null) {
            Point p = getProjection().toScreenLocation(infoMarker.getPosition());
            Bitmap icon = iconOf(infoMarker);
            int above = icon == null ? dot() * 2 : Math.round(icon.getHeight() * infoMarker.getOptions().getAnchorV());
            infoWindow.setX(p.x - infoWindow.getWidth() / 2f);
            infoWindow.setY(p.y - above - infoWindow.getHeight());
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xDD, 0xE6, 0xEE));
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = iconOf(marker);
            // A marker with no icon is a red dot in this stub, where Google Maps draws its default
            // red pin.
            if (icon == null) {
                canvas.drawCircle(p.x, p.y - dot(), dot(), paint);
            } else {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getOptions().getAnchorU(),
                        p.y - icon.getHeight() * marker.getOptions().getAnchorV(), null);
            }
        }
    }

    private int dot() {
        return Math.round(8 * view.getResources().getDisplayMetrics().density);
    }

    private Bitmap iconOf(Marker marker) {
        return marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().toBitmap(view.getContext());
    }

    /** A tap: the top-most marker within reach is clicked (by default its info window opens and the camera
     * centres on it), else the map is. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        int reach = dot() * 3;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(p.x - x) <= reach && Math.abs(p.y - reach / 2 - y) <= reach) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                    animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                }
                return;
            }
        }
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** A drag by (dx, dy) pixels moves the map with the finger. */
    void onDrag(float dx, float dy) {
        LatLng target = getProjection().fromScreenLocation(new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy)));
        moveCamera(CameraUpdateFactory.newLatLngZoom(target, camera.zoom));
    }
}
