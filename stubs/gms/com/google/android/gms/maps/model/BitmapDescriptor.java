/* Stand-in for Google Maps' BitmapDescriptor: the plain map view draws no markers, so it holds nothing. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
