/* Stand-in for Google Maps' UiSettings: the plain map view draws no controls, so these change nothing. */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
