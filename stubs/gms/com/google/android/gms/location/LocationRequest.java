/* Stand-in for Google Play services' LocationRequest: the update interval is all it carries. */
package com.google.android.gms.location;

public class LocationRequest {
    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
