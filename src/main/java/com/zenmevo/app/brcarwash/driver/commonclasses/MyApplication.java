package com.zenmevo.app.brcarwash.driver.commonclasses;

import android.app.Application;
import android.location.Location;

import com.zenmevo.app.brcarwash.driver.services.LocationServiceListner;

/**
 * Holds the device's last known location and the screen that listens to Locationservice.
 */
public class MyApplication extends Application {

    public Location mLocation;
    private LocationServiceListner locationServiceListner;

    public void setLocationServiceListner(LocationServiceListner listener) {
        locationServiceListner = listener;
    }

    public LocationServiceListner getLocationServiceListner() {
        return locationServiceListner;
    }
}
