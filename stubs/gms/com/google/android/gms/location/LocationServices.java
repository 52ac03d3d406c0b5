/*
 * Stand-in for Google Play services' LocationServices (see FusedLocationProviderApi): only the
 * members the app calls.
 */
package com.google.android.gms.location;

public class LocationServices {
    public static final Object API = "LocationServices.API";
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
