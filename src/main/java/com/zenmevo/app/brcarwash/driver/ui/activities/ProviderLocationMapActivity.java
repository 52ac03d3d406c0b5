/*
 * Lets the user pick a point on a map and returns it to the calling activity. onCreate reads a
 * saved latitude and longitude from AppPrefs, and onMapReady places a draggable pin there and
 * zooms in. Dragging the pin or tapping the map moves that pin and updates newLat and newLng. The
 * check icon returns these values as PROVIDER_LATITUDE and PROVIDER_LONGITUDE with RESULT_OK. A
 * GoogleApiClient for location services is connected in onStart and disconnected in onStop, but
 * its connection callbacks do nothing.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ProviderLocationMapActivity extends BaseActivity implements View.OnClickListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "StoreNavigationActivity";

    private RestClient mRestClient;

    private ImageView mImageCheckIcon;
    private LinearLayout mLinearBack;
    private TextView mTextHeaderTitle;

    /**
     * Used only for the first camera move in onMapReady; later moves use newLatLng, which keeps
     * the current zoom.
     */
    private int zoomLevel = 15;
    /**
     * Raw strings from prefs, parsed in onMapReady; they must hold numeric text by then.
     */
    String currentLat, currentLong;

    private GoogleApiClient googleApiClient;
    private GoogleMap mMap;
    private Marker marker;

    /**
     * Start at 0.0 and track the chosen point; if the check icon is pressed before the map is
     * ready, 0.0, 0.0 is returned.
     */
    Double newLat = 0.0, newLng = 0.0;

    public static boolean fromNavigationPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_map_location);

        findViews();
        initMap();

        currentLat = AppPrefs.getStringKeyvaluePrefs(this, "lat");
        currentLong = AppPrefs.getStringKeyvaluePrefs(this, "lon");
    }

    private void findViews() {
        mRestClient = new RestClient(this);

        mImageCheckIcon = findViewById(R.id.iv_check_icon);
        mImageCheckIcon.setOnClickListener(this);
        mLinearBack = findViewById(R.id.mLinearBack);
        mLinearBack.setOnClickListener(this);

        mTextHeaderTitle = findViewById(R.id.mTextHeaderTitle);
        mTextHeaderTitle.setText(getResources().getString(R.string.choose_location));
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously, so the pin and its listeners are set up only in
        // onMapReady.
        mapFragment.getMapAsync(this);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check_icon:
                Intent backIntent = new Intent();
                backIntent.putExtra("PROVIDER_LATITUDE", newLat);
                backIntent.putExtra("PROVIDER_LONGITUDE", newLng);
                // The caller gets RESULT_OK with the coordinates as extras. Leaving through
                // mLinearBack finishes without setResult, so the caller gets RESULT_CANCELED and
                // no extras.
                setResult(RESULT_OK, backIntent);
                finish();
                Toast.makeText(this, R.string.getting_address, Toast.LENGTH_SHORT).show();
                break;
            case R.id.mLinearBack:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (googleMap != null) {
            this.mMap = googleMap;
            this.mMap.getUiSettings().setZoomControlsEnabled(false);
            this.mMap.getUiSettings().setCompassEnabled(true);
            this.mMap.clear();
            // Double.parseDouble throws if the prefs returned null or non-numeric text, so "lat"
            // and "lon" must be stored before this screen opens.
            LatLng myPosition = new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLong));

            marker = this.mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location_pin))
                    .position(myPosition).draggable(true));

            this.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPosition, zoomLevel));

            // Seeds the result with the starting position, so confirming without moving the pin
            // returns the saved coordinates.
            newLat = marker.getPosition().latitude;
            newLng = marker.getPosition().longitude;

            this.mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker draggedMarker) {

                }

                @Override
                public void onMarkerDragEnd(Marker draggedMarker) {
                    Log.d("System out", "onMarkerDragEnd...");
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(draggedMarker.getPosition()));
                    // Only the end of a drag updates the result; positions during the drag are
                    // ignored.
                    newLat = draggedMarker.getPosition().latitude;
                    newLng = draggedMarker.getPosition().longitude;
                }

                @Override
                public void onMarkerDrag(Marker draggedMarker) {

                }
            });

            this.mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng clickedPosition) {
                    // A tap moves the existing pin instead of adding a new one, so the map keeps a
                    // single pin and the result always matches it.
                    marker.setPosition(clickedPosition);
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(clickedPosition));
                    newLat = clickedPosition.latitude;
                    newLng = clickedPosition.longitude;
                }
            });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
