/*
 * A started service that connects a GoogleApiClient on creation and, once connected, asks the
 * fused provider for updates every ten seconds. It first hands the client and request to the
 * listener registered on MyApplication, then stores each new location there and forwards it to
 * that listener. onDestroy stops the updates and disconnects.
 */
package com.zenmevo.app.brcarwash.driver.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.zenmevo.app.brcarwash.driver.commonclasses.MyApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Follows the device's location through the fused location provider: each location goes to
 * MyApplication.mLocation and to the listener that MyApplication holds.
 */
public class Locationservice extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Milliseconds between requested updates, so ten seconds.
     */
    private static final long UPDATE_INTERVAL = 10000;

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest request = LocationRequest.create().setInterval(UPDATE_INTERVAL);
        // Read from MyApplication at connect time; a listener registered later is only reached
        // through onLocationChanged, which reads it again for each location.
        LocationServiceListner listener = ((MyApplication) getApplication()).getLocationServiceListner();
        if (listener != null) {
            listener.googleApiclientConnecte(mGoogleApiClient, request);
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a connection there are no updates to deliver, so the service stops itself.
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        MyApplication application = (MyApplication) getApplication();
        // Stored even when no listener is registered, so screens can read the last location from
        // MyApplication.
        application.mLocation = location;
        if (application.getLocationServiceListner() != null) {
            application.getLocationServiceListner().userLocationChange(location);
        }
    }

    @Override
    public void onDestroy() {
        // Updates are removed while the client is still connected, and only then is the client
        // disconnected.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }
}
