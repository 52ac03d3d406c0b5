/*
 * Defines the callbacks a location source reports to: one delivers the connected Google API client
 * together with its location request, the other delivers a changed user location.
 */
package com.zenmevo.app.brcarwash.driver.services;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public interface LocationServiceListner {
	void googleApiclientConnecte(GoogleApiClient googleApiClient, LocationRequest request);
	void userLocationChange(Location location);
}
