/*
 * Hosts the driver's home screen: three tabs (new task, running, history) whose pages come from
 * HomeTabsPagerAdapter, with the TabLayout and ViewPager kept in step both ways. It also registers
 * itself with MyApplication as the location listener, starts Locationservice when it is not
 * already running, and writes each reported position to preferences as "lat" and "lon". onStart
 * and onStop tie the service, and the GoogleApiClient handed over in googleApiclientConnecte, to
 * the fragment's started lifetime.
 */
package com.zenmevo.app.brcarwash.driver.ui.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseFragment;
import com.zenmevo.app.brcarwash.driver.commonclasses.MyApplication;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.services.LocationServiceListner;
import com.zenmevo.app.brcarwash.driver.services.Locationservice;
import com.zenmevo.app.brcarwash.driver.ui.adapter.HomeTabsPagerAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public class HomeTabsFragment extends BaseFragment implements LocationServiceListner, View.OnClickListener, TabLayout.OnTabSelectedListener {

    private static final String TAG = "HomeTabsFragment";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    private HomeTabsPagerAdapter pagerAdapter;
    private String notificationType;

    private LocationRequest locationRequest;
    private GoogleApiClient mGoogleApiClient;
    private double mCurrentLongitude = 0.0;
    private double mCurrentLatitude = 0.0;

    private Location mLocation;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * notificationType is stored only in a field; the arguments Bundle is left empty.
     */
    public static HomeTabsFragment newInstance(String notificationType) {
        Bundle args = new Bundle();
        HomeTabsFragment fragment = new HomeTabsFragment();
        fragment.notificationType = notificationType;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_home_tabs, container, false);


        findViews(rootView);
        setTabLayout();

        ((MyApplication) getActivity().getApplication()).setLocationServiceListner(this);
        // A location already cached on the application object is written out at once; otherwise
        // the first fix arrives through userLocationChange once the service runs.
        mLocation = ((MyApplication) getActivity().getApplication()).mLocation;
        if (mLocation == null) {
            ((MyApplication) getActivity().getApplication()).setLocationServiceListner(this);
            if (!isMyServiceRunning()) {
                getActivity().startService(new Intent(getActivity(), Locationservice.class));
            }
        } else {
            userLocationChange(mLocation);
        }

        return rootView;
    }

    private void findViews(View rootView) {
        viewPager = rootView.findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every page within reach of any position, e.g. from
        // page 0 both pages 1 and 2 stay created, so switching tabs does not destroy any page.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = rootView.findViewById(R.id.tabLayout);

    }


    @Override
    public void onClick(View v) {

    }


    private void setTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.new_task)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.running)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.history)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab count, 3 here, tells the adapter how many pages to build, so the tabs must be
        // added before this line.
        pagerAdapter = new HomeTabsPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Swipes update the selected tab through this listener, and tab taps move the pager
        // through onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);

    }

    /**
     * Scans all running services (limit Integer.MAX_VALUE) for a class name built from the app's
     * package name plus ".services.Locationservice", so it only matches while the service has that
     * exact name.
     */
    public boolean isMyServiceRunning() {
        boolean isRunning = false;

        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if ((getActivity().getPackageName() + ".services.Locationservice").equals(service.service.getClassName())) {
                Log.e(TAG, "isMyServiceRunning =MY servicunnin ");
                isRunning = true;
                break;

            }
        }
        return isRunning;
    }

    @Override
    public void userLocationChange(Location location) {
        // Null fixes are ignored. Coordinates are stored as strings, e.g. latitude 12.97 becomes
        // "12.97" under "lat".
        if (location != null) {

            mCurrentLatitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();

            AppPrefs.setStringKeyvaluePrefs(getActivity(), "lat", String.valueOf(mCurrentLatitude));
            AppPrefs.setStringKeyvaluePrefs(getActivity(), "lon", String.valueOf(mCurrentLongitude));

        }
    }

    @Override
    public void googleApiclientConnecte(GoogleApiClient mGoogleApiClient, LocationRequest locationRequest) {

        // Keeping the client lets onStart and onStop connect and disconnect it; until this
        // callback runs it stays null and those calls are skipped.
        this.locationRequest = locationRequest;
        this.mGoogleApiClient = mGoogleApiClient;

        setGoogleApiClient(mGoogleApiClient);
        setLocationRequest(locationRequest);
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    public void setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.mGoogleApiClient = googleApiClient;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // onStop stops the location service, so a return to this screen starts it again.
        ((MyApplication) getActivity().getApplication()).setLocationServiceListner(this);
        if (!isMyServiceRunning()) {
            getActivity().startService(new Intent(getActivity(), Locationservice.class));
        }

    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null) {
            // The service is stopped whenever the fragment stops, so location updates only run
            // while this screen is started.
            mGoogleApiClient.disconnect();
        }
        getActivity().stopService(new Intent(getActivity(), Locationservice.class));
        super.onStop();

    }


}
