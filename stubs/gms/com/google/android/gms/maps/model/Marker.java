/* Stand-in for Google Maps' Marker, made by GoogleMap.addMarker. */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    /**
     * Fixed when the marker is made; Google Maps' Marker can change it later through setDraggable.
     */
    private final boolean draggable;

    public Marker(MarkerOptions options) {
        position = options.position;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
