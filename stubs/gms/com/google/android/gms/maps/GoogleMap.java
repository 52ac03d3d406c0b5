/*
 * Stand-in for Google Maps' GoogleMap: it keeps markers, the camera and the listeners. A touch on
 * the map view lands at a point offset from the camera target in proportion to its offset from
 * the view's centre (256 * 2^zoom pixels span 360 degrees); a touch that starts on a draggable
 * marker drags it, any other ends as a map click.
 */
package com.google.android.gms.maps;

import android.view.MotionEvent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** How close, in pixels, a touch must start to a marker to pick it up. */
    private static final float TOUCH_SLOP = 48;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener onMapClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private Marker dragged;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    boolean onTouch(MotionEvent event, int width, int height) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        float dx = event.getX() - width / 2f;
        float dy = event.getY() - height / 2f;
        LatLng point = new LatLng(target.latitude - dy * degreesPerPixel, target.longitude + dx * degreesPerPixel);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (Marker marker : markers) {
                    LatLng position = marker.getPosition();
                    double markerX = (position.longitude - target.longitude) / degreesPerPixel;
                    double markerY = (target.latitude - position.latitude) / degreesPerPixel;
                    if (marker.isDraggable() && Math.hypot(markerX - dx, markerY - dy) <= TOUCH_SLOP) {
                        dragged = marker;
                        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragStart(marker);
                        break;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.setPosition(point);
                    if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDrag(dragged);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged != null) {
                    dragged.setPosition(point);
                    if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragEnd(dragged);
                    dragged = null;
                } else if (onMapClickListener != null) {
                    onMapClickListener.onMapClick(point);
                }
                return true;
            default:
                return true;
        }
    }
}
