/*
 * The driver's home screen. It places HomeTabsFragment in frame_container and provides a
 * navigation drawer whose list is built from the parallel TITLES and ICONS arrays, with a header
 * showing the photo and name saved at login. Drawer rows are mapped back to TITLES, and each row
 * opens orders, profile or change-password, or asks to log out. Confirming logout sends the stored
 * email and password through RestClient. A success code clears uid and returns to LoginActivity.
 * Back presses close the drawer, pop fragments or ask before exiting.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiHitListener;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiIds;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.helper.ItemClickSupport;
import com.zenmevo.app.brcarwash.driver.model.ResponseMessageModel;
import com.zenmevo.app.brcarwash.driver.ui.adapter.NavigationAdapter;
import com.zenmevo.app.brcarwash.driver.ui.fragments.HomeTabsFragment;

import retrofit2.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener, ApiHitListener {

    public Toolbar toolbar;
    private NavigationAdapter mAdapter;
    private RecyclerView mRecyclerNavigation;
    private DrawerLayout Drawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private RestClient mRestClient;
    /**
     * Holds the string resource ID of the last tapped menu row, which doubles as the switch key.
     */
    private int clickedMenu;


    /**
     * TITLES and ICONS are parallel: index i of each describes the same drawer row. Adding a row
     * needs an entry in both arrays and a matching case in the item click switch.
     */
    int TITLES[] = {R.string.my_order, R.string.profile, R.string.change_password, R.string.logout};
    int ICONS[] = {
            R.mipmap.my_order_icon, R.mipmap.profile_icon,
            R.mipmap.password_icon, R.mipmap.logout_icon,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setSupportActionBar(toolbar);

        findViews();
        init();
        // The header values come from the preferences LoginActivity wrote on success. An empty
        // string is passed when nothing was saved.
        setRecyclerView(AppPrefs.getStringKeyvaluePrefs
                (MainActivity.this, "updated_photo"), AppPrefs.getStringKeyvaluePrefs(MainActivity.this, "username"));
        setFragment(R.id.frame_container, HomeTabsFragment.newInstance
                (null), true);
        Drawer = findViewById(R.id.drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // The adapter is rebuilt every time the drawer opens, so any new photo or name
                // saved under these keys since the last open shows up.
                setRecyclerView(AppPrefs.getStringKeyvaluePrefs(MainActivity.this, "updated_photo"), AppPrefs.getStringKeyvaluePrefs(MainActivity.this, "username"));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
        };

        // The default hamburger is turned off in favour of the menu_toggle image. Because of that,
        // the navigation click listener below has to open and close the drawer itself.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.menu_toggle, getTheme());
        mDrawerToggle.setHomeAsUpIndicator(drawable);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Drawer.isDrawerVisible(Gravity.START))
                    Drawer.closeDrawer(Gravity.START);
                else Drawer.openDrawer(Gravity.START);
            }
        });
        Drawer.setDrawerListener(mDrawerToggle);
        // Syncs the toggle with the drawer's current state after the listener is attached.
        mDrawerToggle.syncState();

        ItemClickSupport.addTo(mRecyclerNavigation).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Drawer.closeDrawer(Gravity.START);
                // position 0 is the header
                if (position != 0) {
                    // Adapter row 0 is the header, so row n maps to TITLES[n - 1]. For example,
                    // row 1 gives my_order and row 4 gives logout.
                    clickedMenu = TITLES[position - 1];

                    switch (clickedMenu) {
                        case R.string.my_order:
                            setFragment(R.id.frame_container, HomeTabsFragment.newInstance(null), true);

                            break;
                        case R.string.profile:
                            startActivity(getApplicationContext(), UpdateProfileActivity.class);
                            break;
                        case R.string.change_password:
                            startActivity(getApplicationContext(), ChangePasswordActivity.class);
                            break;
                        case R.string.logout:
                            showLogoutConfirmation();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Empty; views are looked up in onCreate and setRecyclerView instead.
     */
    private void findViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        mRestClient = new RestClient(this);

    }

    /**
     * Looks up the list and creates a new NavigationAdapter on each call. It is called once from
     * onCreate and again on every drawer open.
     */
    private void setRecyclerView(String updated_image, String userName) {
        mRecyclerNavigation = findViewById(R.id.RecyclerView);
        mRecyclerNavigation.setHasFixedSize(true);
        mAdapter = new NavigationAdapter(this, TITLES, ICONS, userName, updated_image);
        mRecyclerNavigation.setAdapter(mAdapter);
        mRecyclerNavigation.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    public void onBackPressed() {

        // Priority: an open drawer is closed first. Otherwise, with entries on the back stack, the
        // exit dialog appears if HomeTabsFragment is showing, and any other fragment is popped. An
        // empty back stack goes straight to the exit dialog.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (Drawer.isDrawerOpen(Gravity.START)) {
            Drawer.closeDrawer(Gravity.START);

        } else {
            if (backStackCount > 0) {
                if ((getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeTabsFragment)) {
                    showExit();
                } else
                    getSupportFragmentManager().popBackStack();
            } else {
                showExit();
            }
        }
    }

    @Override
    public void showExit() {
        // The dialog cannot be dismissed by tapping outside it. "Yes" closes this activity and
        // every activity below it in the task.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_exit)).setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        finishAffinity();


                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        builder.create().show();
    }

    public void showLogoutConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_logout)).setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The logout request is sent only after the user confirms; "No" just
                        // closes the dialog.
                        callLogoutService();

                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        builder.create().show();
    }


    private void callLogoutService() {
        if (ConnectionDetector.isNetAvail(MainActivity.this)) {
            displayProgressBar(false);
            String email = AppPrefs.getLoginUserData(MainActivity.this).getEmail();
            String password = AppPrefs.getLoginUserData(MainActivity.this).getPassword();
            // Logout sends the email and password kept in the login data. The reply comes back
            // through the ApiHitListener methods below.
            mRestClient.callback(this).callLogoutService(email, password);
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }


    /**
     * Handles ID_LOGOUT the same way as onSuccessResponseWithAll. Keep the two in step when
     * changing logout behaviour.
     */
    @Override
    public void onSuccessResponse(int requestCode, Object data) {
        dismissProgressBar();
        if (requestCode == ApiIds.ID_LOGOUT) {
            ResponseMessageModel responseData = (ResponseMessageModel) data;
            if (responseData != null) {
                if (responseData.getCode() == Constants.SUCCESS_CODE) {
                    Toast.makeText(MainActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                    AppPrefs.setStringKeyvaluePrefs(MainActivity.this, "uid", "");
                    startActivity(getApplicationContext(), LoginActivity.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    // Only this activity is finished here, whereas the LOGOUT_CODE branch below
                    // uses finishAffinity.
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onSuccessResponseWithAll(int requestCode, Object data, Object rawResponse) {
        dismissProgressBar();
        if (requestCode == ApiIds.ID_LOGOUT) {

            Response response = (Response) rawResponse;
            if (response.isSuccessful()) {
                ResponseMessageModel responseData = (ResponseMessageModel) data;
                if (responseData != null) {
                    if (responseData.getCode() == Constants.SUCCESS_CODE) {
                        Toast.makeText(MainActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                        AppPrefs.setStringKeyvaluePrefs(MainActivity.this, "uid", "");
                        startActivity(getApplicationContext(), LoginActivity.class);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // An unsuccessful HTTP reply carrying LOGOUT_CODE still ends the session locally:
                // uid is cleared and the task restarts at login.
                if (response.code() == Constants.LOGOUT_CODE) {
                    AppPrefs.setStringKeyvaluePrefs(MainActivity.this, "uid", "");
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finishAffinity();
                }
            }
        }
    }

    /**
     * Failures hide the progress bar and show the message in a dialog, and the user stays signed
     * in.
     */
    @Override
    public void onFailResponse(int requestCode, String message) {
        dismissProgressBar();
        displayErrorDialog("Error", message);
    }
}
