/*
 * Lets the signed-in driver view and edit their profile: name, address, phone and photo. onCreate
 * fetches the stored profile into the form. The address field opens a popup offering either the
 * current device location or a point picked on a map; either choice is reverse-geocoded into
 * address text. Picked images are checked by extension and compressed, then shown as a preview.
 * Save validates the form and uploads the fields, with the image when one was chosen. Coordinates
 * pass between these paths through the shared preferences keys "lat" and "lon" and the
 * address-coordinate fields.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiHitListener;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiIds;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.commonclasses.MyApplication;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.CompressPhotoWithOrientation;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.helper.RegexValidations;
import com.zenmevo.app.brcarwash.driver.inteface.OnDataNotify;
import com.zenmevo.app.brcarwash.driver.model.GetProfileInfoModel;
import com.zenmevo.app.brcarwash.driver.model.LatLngFromAddressModel;
import com.zenmevo.app.brcarwash.driver.model.UpdateProfileModel;
import com.zenmevo.app.brcarwash.driver.pickImageWithPermission.ImagePickerUtil;
import com.zenmevo.app.brcarwash.driver.retrofilt.RetrofitUtils;
import com.zenmevo.app.brcarwash.driver.services.LocationServiceListner;
import com.zenmevo.app.brcarwash.driver.services.Locationservice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import retrofit2.Response;

/**
 * this activity is used to update the profile of user
 * <p>
 * implementeD with onclickListener for listening click
 * implementeD with apiListeneres for listening apis responsess
 * implemented with ImagePickerListener for listening Results of file picked from camera gallery
 * implemented with OnDataNotify for listening for the compressed image
 */

public class UpdateProfileActivity extends BaseActivity implements View.OnClickListener, ApiHitListener, ImagePickerUtil.OnImagePickerListener, OnDataNotify, LocationServiceListner {
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    private static final String TAG = "UpdateProfileActivity";
    /**
     * Request code for the map picker activity; onActivityResult uses it to tell a map result from
     * the camera and gallery results.
     */
    private static final int LOCATION_REQUEST = 123;
    private TextInputLayout mTextInputName;
    private TextInputLayout mTextInputLocation;
    private TextInputLayout mTextInputEmail;
    private TextInputLayout mTextInputMobile;
    private TextInputLayout mTextInputPassword;
    private ImageView mImageProfile;
    private ImageView mImagePick;
    private EditText mEditName;
    private EditText mEditLocation;
    private EditText mEditEmail;
    private EditText mEditMobile;
    private EditText mEditPassword;
    private LinearLayout mLinearSave;
    private RestClient mRestClient;
    /**
     * Null means no new photo was chosen, so save sends no image. "NV" marks a file with a
     * rejected extension, and onClick refuses to save while it is set. Any other value is a file
     * path: first the picked file, then the compressed file that dataNotify reports.
     */
    private String profile_photo = null;
    /**
     * Holds the last bitmap decoded in dataNotify; it is not reset when a later decode fails.
     */
    private Bitmap profileBitmap = null;
    private TextView mTextHeaderTitle;
    private LinearLayout mLinearBack;
    private ImagePickerUtil imagePickerUtil;
    /**
     * Keeps the profile data from the last successful ID_GET_PROFILE response.
     */
    private GetProfileInfoModel.DataBean dataBean;
    /**
     * These extensions are compared against the lower-cased picked path in onImagePickerSuccess.
     */
    String pngPattern = ".png";
    String jpgPattern = ".jpg";
    String jpegPattern = ".jpeg";
    /**
     * Null until the address popup first opens; popUpAddressType replaces it with a new window on
     * every call.
     */
    private PopupWindow popupWindow;
    /**
     * Set just before a current-location geocode request, then read and cleared by the geocode
     * response handlers. When it is true, the response's coordinates become the address
     * coordinates. When it is false, coordinates picked on the map are kept.
     */
    private boolean fromCurrentLocation = false;
    /**
     * Last device coordinates received in userLocationChange; they are also mirrored into the
     * "lat" and "lon" prefs.
     */
    private double mCurrentLongitude = 0.0;
    private double mCurrentLatitude = 0.0;
    /**
     * Coordinates of the chosen address. The pair (0.0, 0.0) means none was chosen, and
     * updateProfile then sends the prefs coordinates instead. A failed geocode response resets the
     * pair to zeros.
     */
    private double mAddressLatitude = 0.0;
    private double mAddressLongitude = 0.0;
    private TextView mTextCurrentLocation, mTextLocationFromMap;
    private ImageView mImageClose;
    /**
     * Snapshot of the application's cached location, taken once in onCreate.
     */
    private Location mLocation;
    private String mFormattedAddress;
    /**
     * Both are stored by googleApiclientConnecte; onStart and onStop connect and disconnect the
     * client only once it has been set.
     */
    private LocationRequest locationRequest;
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // findViews must run first because it creates mRestClient, which getProfileDetails uses a
        // few lines later.
        findViews();
        mLocation = ((MyApplication) getApplication()).mLocation;
        // no location yet: listen for updates and start the location service if it isn't running
        if (mLocation == null) {
            ((MyApplication) getApplication()).setLocationServiceListner(UpdateProfileActivity.this);
            if (!isMyServiceRunning()) {
                startService(new Intent(UpdateProfileActivity.this, Locationservice.class));
            }
        } else {
            // With a cached location, the "lat" and "lon" prefs are written at once, so "current
            // location" can be used before any update arrives.
            userLocationChange(mLocation);
        }
        // Loads the stored profile; the reply fills the form in onSuccessResponseWithAll.
        getProfileDetails();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        // Created here, with this activity as its context, before any request method can run.
        mRestClient = new RestClient(this);
        mTextInputName = findViewById(R.id.mTextInputName);
        mTextInputLocation = findViewById(R.id.mTextInputLocation);
        mTextInputEmail = findViewById(R.id.mTextInputEmail);
        mTextInputMobile = findViewById(R.id.mTextInputMobile);
        mTextInputPassword = findViewById(R.id.mTextInputPassword);

        mImageProfile = findViewById(R.id.mImageProfile);
        mImagePick = findViewById(R.id.mImagePick);
        mImagePick.setOnClickListener(this);


        mEditName = findViewById(R.id.mEditName);
        mEditLocation = findViewById(R.id.mEditLocation);
        // The location field is clickable and opens the address popup instead of relying only on
        // typing.
        mEditLocation.setOnClickListener(this);
        mEditEmail = findViewById(R.id.mEditEmail);
        mEditMobile = findViewById(R.id.mEditMobile);
        mEditPassword = findViewById(R.id.mEditPassword);

        mLinearSave = findViewById(R.id.mLinearSave);
        mLinearSave.setOnClickListener(this);

        mTextHeaderTitle = findViewById(R.id.mTextHeaderTitle);
        mTextHeaderTitle.setText(R.string.my_profile);
        mLinearBack = findViewById(R.id.mLinearBack);
        mLinearBack.setOnClickListener(this);


    }

    /**
     * providing listener for clicking events
     */

    @Override
    public void onClick(View v) {

        // Also handles the popup's close, current-location and map views, because popUpAddressType
        // registers this activity as their listener.
        switch (v.getId()) {

            case R.id.mImagePick:
                pickImage();
                break;

            case R.id.mLinearBack:
                finish();
                break;
            case R.id.mLinearSave:

                // Field validation runs first. After that, the "NV" marker blocks saving until a
                // jpg or png file replaces it; a null photo saves without an image.
                if (checkValidation()) {

                    if (profile_photo != null && profile_photo.equals("NV")) {
                        showToast(getResources().getString(R.string.please_select_profile_image));
                    } else {
                        updateProfile(profile_photo);
                    }
                }
                break;

            case R.id.mEditLocation:
                // Opens the popup only when none exists or the last one is closed, so two popups
                // never stack over the field.
                if (popupWindow == null) {
                    popUpAddressType();
                } else {
                    if (!popupWindow.isShowing()) {
                        popUpAddressType();
                    }
                }
                break;
            case R.id.iv_popup_close:
                popupWindow.dismiss();
                break;
            case R.id.tv_currentLocation:
                // The flag is set before the request so that the geocode response copies its
                // coordinates into the address fields.
                fromCurrentLocation = true;
                // Builds a "latitude,longitude" string from the prefs written by
                // userLocationChange. For example, "12.97" and "77.59" give "12.97,77.59".
                getLatLngAddress(AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "lat") + "," + AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "lon"));
                popupWindow.dismiss();
                break;
            case R.id.tv_location_fromMap:
                // The map activity returns its point to onActivityResult under LOCATION_REQUEST.
                startActivityForResult(new Intent(UpdateProfileActivity.this, ProviderLocationMapActivity.class), LOCATION_REQUEST);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * function wil get the address for the latlng
     *
     * @param latlng "latitude,longitude"
     */
    private void getLatLngAddress(String latlng) {
        // Reverse-geocodes the pair using the map key string resource. The reply comes back tagged
        // ID_GET_LATLNG_ADDRESS and is handled in onSuccessResponse or onSuccessResponseWithAll,
        // both of which dismiss the progress bar shown here.
        if (ConnectionDetector.isNetAvail(UpdateProfileActivity.this)) {
            displayProgressBar(false);
            mRestClient.callback(UpdateProfileActivity.this).getLatLngAddress(latlng, getString(R.string.map_key));
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }

    /**
     * function checks locationservice is running in  background or not
     */
    public boolean isMyServiceRunning() {
        // Scans the running services for one whose class name equals the app package name plus
        // ".services.Locationservice". For example, the package "a.b" matches
        // "a.b.services.Locationservice". It returns true on the first match.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((getPackageName() + ".services.Locationservice").equals(service.service.getClassName())) {
                Log.e("Update Profile", "isMyServiceRunning =MY servicunnin ");
                return true;
            }
        }
        return false;
    }

    public void pickImage() {
        // A new picker is made for each pick, and onActivityResult forwards camera and gallery
        // results to this latest instance.
        imagePickerUtil = new ImagePickerUtil(UpdateProfileActivity.this);
        imagePickerUtil.pickImage(UpdateProfileActivity.this);
    }

    /**
     * @param requestCode location picked from map or image picked on this requestcode
     * @param resultCode  result of the started activity
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOCATION_REQUEST) { // location picked on the map
            if (resultCode == Activity.RESULT_OK) {
                // Any failure, such as missing extras or text that is not a number, is logged and
                // the result is dropped. The address then stays unchanged.
                try {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    String pickedLatitude = String.valueOf(data.getExtras().get("PROVIDER_LATITUDE"));
                    String pickedLongitude = String.valueOf(data.getExtras().get("PROVIDER_LONGITUDE"));
                    //parsing the incoming latitude and longitude to double
                    mAddressLatitude = Double.parseDouble(pickedLatitude);
                    mAddressLongitude = Double.parseDouble(pickedLongitude);
                    getLatLngAddress(pickedLatitude + "," + pickedLongitude);
                } catch (Exception e) {
                    Log.e(TAG, "onResume: " + e);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Camera and gallery results go to the picker instance created in pickImage; other
            // request codes are ignored.
            switch (requestCode) {
                case ImagePickerUtil.REQUEST_CAMERA:
                    imagePickerUtil.onActivityResult(requestCode, resultCode, data);
                    break;
                case ImagePickerUtil.REQUEST_GALLERY:
                    imagePickerUtil.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }


    }

    @Override
    public void onImagePickerSuccess(String path, boolean flag) {

        // A null path is ignored and leaves profile_photo unchanged.
        if (path != null) {
            // The extension is matched in lower case, so "photo.JPG" is accepted too.
            String lowerPath = path.toLowerCase();
            if (lowerPath.endsWith(pngPattern) || lowerPath.endsWith(jpgPattern) || lowerPath.endsWith(jpegPattern)) {
                profile_photo = path;
                Uri uri = Uri.fromFile(new File(profile_photo));
                // The compressor is given this activity as its data listener; the compressed path
                // comes back through dataNotify and replaces profile_photo.
                new CompressPhotoWithOrientation().compressYourImage(this, this, uri);
            } else {
                // The "NV" marker makes the save button show the select-image message instead of
                // uploading.
                profile_photo = "NV";
                showToast(getString(R.string.please_select_jpg_and_png));
            }
        }
    }

    /**
     * @param err image picker failure
     */
    @Override
    public void onImagePickerFailure(String err) {
        displayErrorDialog(getResources().getString(R.string.error), err);
    }

    /**
     * @param objects compressed image path received from the compressor and convert into bitmap and sets to imageview
     * @param objects1
     */
    @Override
    public void dataNotify(Object objects, Object objects1) {
        // Only String results are handled; other types and the second argument are ignored.
        if (objects instanceof String) {

            String path = (String) objects;

            if (path != null) {
                // The compressed file replaces the picked one, so the upload sends the compressed
                // image.
                profile_photo = path;
                Uri uri = Uri.fromFile(new File(profile_photo));

                try {
                    profileBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If decoding fails before any bitmap was loaded, the default user drawable is
                // shown. After an earlier success, the previous bitmap is shown again.
                if (profileBitmap == null) {
                    mImageProfile.setImageResource(R.drawable.user);
                } else {
                    mImageProfile.setImageBitmap(profileBitmap);


                }
            }
        }
    }

    /**
     * gets profile details from api
     */
    private void getProfileDetails() {
        if (ConnectionDetector.isNetAvail(UpdateProfileActivity.this)) {
            displayProgressBar(false);
            // The stored login email and password identify the user for the fetch. The reply is
            // handled under ID_GET_PROFILE.
            String email = AppPrefs.getLoginUserData(this).getEmail();
            String password = AppPrefs.getLoginUserData(this).getPassword();
            mRestClient.callback(UpdateProfileActivity.this).getProfileDetails(email, password);
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }

    /**
     * updates profile from api
     */
    private void updateProfile(String profilePic) {

        if (ConnectionDetector.isNetAvail(UpdateProfileActivity.this)) {

            displayProgressBar(false);

            // Email, name, phone and address come from the form, but the password comes from the
            // stored login data rather than the password field.
            String email = mEditEmail.getText().toString();
            String password = AppPrefs.getLoginUserData(this).getPassword();
            String firstname = mEditName.getText().toString();
            String phone = mEditMobile.getText().toString();
            String address = mEditLocation.getText().toString();
            // The coordinates sent are those of the address picked on the map or from the current
            // location. When none was picked, they are the device location from prefs.
            boolean addressPicked = mAddressLatitude != 0.0 || mAddressLongitude != 0.0;
            // For example, a map pick of 12.97, 77.59 sends "12.97" and "77.59". With both address
            // fields at 0.0, the strings stored under "lat" and "lon" are sent instead.
            String latitude = addressPicked ? String.valueOf(mAddressLatitude) : AppPrefs.getStringKeyvaluePrefs(this, "lat");
            String longitude = addressPicked ? String.valueOf(mAddressLongitude) : AppPrefs.getStringKeyvaluePrefs(this, "lon");
            String country_mobile_code = AppPrefs.getLoginUserData(this).getCountry_mobile_code();
            // Without a new photo, the plain update request is used. Otherwise the file goes as a
            // multipart part named "profile_pic", using the PNG image media type for png and jpg
            // alike.
            if (profilePic == null) {
                mRestClient.callback(UpdateProfileActivity.this).updateProfile(email, password, firstname, phone, latitude, longitude, address, country_mobile_code, profilePic);
            } else {
                mRestClient.callback(UpdateProfileActivity.this).updateProfileWithImage(email, password, firstname, phone, latitude, longitude, address, country_mobile_code, RetrofitUtils.createFilePart("profile_pic", profilePic, RetrofitUtils.MEDIA_TYPE_IMAGE_PNG));
            }


        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }

    }

    /**
     * @return will return true when all the fields are validated and false when it not
     */

    private boolean checkValidation() {
        // Every validator runs even after one fails, because the results are combined into ret
        // rather than returned early. Email and password are not checked here.
        boolean ret = true;
        if (!RegexValidations.isValidName(mEditName)) ret = false;
        if (!RegexValidations.hasText(mEditLocation)) ret = false;
        if (!RegexValidations.isPhoneNumber(mEditMobile, true, this)) ret = false;
        return ret;
    }

    private void setProfileInfo(GetProfileInfoModel.DataBean dataBean) {
        mEditEmail.setText(dataBean.getEmail());
        mEditName.setText(dataBean.getName());
        mEditLocation.setText(dataBean.getAddress());
        mEditMobile.setText(dataBean.getPhone());
        // A null or empty image URL shows the default drawable. Otherwise Picasso loads the URL
        // and shows that drawable as a placeholder until the image arrives.
        if (dataBean.getImage() != null && !dataBean.getImage().equals("")) {
            Picasso.with(this).load(dataBean.getImage()).placeholder(R.drawable.user).into(mImageProfile);

        } else {
            mImageProfile.setImageResource(R.drawable.user);
        }

    }

    /**
     * @param tag request id
     * @param o   response object
     */
    @Override
    public void onSuccessResponse(int tag, Object o) {
        dismissProgressBar();
        // This mirrors the ID_GET_LATLNG_ADDRESS branch in onSuccessResponseWithAll. Changes to
        // geocode handling belong in both.
        if (tag == ApiIds.ID_GET_LATLNG_ADDRESS) {
            dismissProgressBar();
            LatLngFromAddressModel latLngFromAddressModel = (LatLngFromAddressModel) o;
            // Only the first result is used, both for the coordinates and for the address text.
            if (latLngFromAddressModel != null && latLngFromAddressModel.getStatus().equalsIgnoreCase("ok")) {
                // checking the lat lng is from current location are manually picked
                if (fromCurrentLocation) {
                    fromCurrentLocation = false;
                    // setting the location and latlng
                    mAddressLatitude = latLngFromAddressModel.getResults().get(0).getGeometry().getLocation().getLat();
                    mAddressLongitude = latLngFromAddressModel.getResults().get(0).getGeometry().getLocation().getLng();
                }
                // setting the formatted address
                mFormattedAddress = latLngFromAddressModel.getResults().get(0).getFormatted_address();
                mEditLocation.setText(mFormattedAddress);
            } else {
                dismissProgressBar();
                // A null or non-"ok" reply clears the address coordinates, so a save then falls
                // back to the prefs coordinates.
                mAddressLatitude = 0.0;
                mAddressLongitude = 0.0;

            }
        }

    }

    @Override
    public void onSuccessResponseWithAll(int requestId, Object response, Object o) {
        dismissProgressBar();
        // Here o is the raw Retrofit Response, which supplies the HTTP status, and response is the
        // parsed body model.
        if (requestId == ApiIds.ID_UPDATE_PROFILE) {
            Response rawResponse = (Response) o;
            if (rawResponse.isSuccessful()) {
                UpdateProfileModel updateProfileModel = (UpdateProfileModel) response;
                if (updateProfileModel != null) {
                    if (updateProfileModel.getCode() == Constants.SUCCESS_CODE) {
                        Toast.makeText(this, updateProfileModel.getMessage(), Toast.LENGTH_SHORT).show();
                        // After a successful update, the returned image URL and first name are
                        // stored under "updated_photo" and "username" before the app moves to
                        // MainActivity.
                        AppPrefs.setStringKeyvaluePrefs(this, "updated_photo", updateProfileModel.getData().getImage());
                        AppPrefs.setStringKeyvaluePrefs(this, "username", updateProfileModel.getData().getFirstname());
                        startActivity(UpdateProfileActivity.this, MainActivity.class);

                    } else {
                        Toast.makeText(this, updateProfileModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // When the HTTP status equals LOGOUT_CODE, "uid" is cleared, login is opened, and
                // finishAffinity closes this activity and those below it in the task.
                if (rawResponse.code() == Constants.LOGOUT_CODE) {

                    AppPrefs.setStringKeyvaluePrefs(this, "uid", "");
                    startActivity(new Intent(UpdateProfileActivity.this, LoginActivity.class));
                    finishAffinity();
                }
            }
        } else if (requestId == ApiIds.ID_GET_PROFILE) {
            Response rawResponse = (Response) o;
            if (rawResponse.isSuccessful()) {
                GetProfileInfoModel getProfileInfoModel = (GetProfileInfoModel) response;
                if (getProfileInfoModel != null) {
                    if (getProfileInfoModel.getCode() == Constants.SUCCESS_CODE) {
                        // Kept in dataBean, then copied into the form fields and profile image.
                        dataBean = getProfileInfoModel.getData();
                        setProfileInfo(getProfileInfoModel.getData());
                    } else {
                        Toast.makeText(this, getProfileInfoModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (rawResponse.code() == Constants.LOGOUT_CODE) {

                    AppPrefs.setStringKeyvaluePrefs(this, "uid", "");
                    startActivity(new Intent(UpdateProfileActivity.this, LoginActivity.class));
                    finishAffinity();
                }
            }
        } else if (requestId == ApiIds.ID_GET_LATLNG_ADDRESS) {
            dismissProgressBar();
            LatLngFromAddressModel latLngFromAddressModel = (LatLngFromAddressModel) response;
            if (latLngFromAddressModel != null && latLngFromAddressModel.getStatus().equalsIgnoreCase("ok")) {
                if (fromCurrentLocation) {
                    fromCurrentLocation = false;
                    mAddressLatitude = latLngFromAddressModel.getResults().get(0).getGeometry().getLocation().getLat();
                    mAddressLongitude = latLngFromAddressModel.getResults().get(0).getGeometry().getLocation().getLng();
                }
                mFormattedAddress = latLngFromAddressModel.getResults().get(0).getFormatted_address();
                mEditLocation.setText(mFormattedAddress);
            } else {
                dismissProgressBar();
                mAddressLatitude = 0.0;
                mAddressLongitude = 0.0;
            }
        }
    }

    @Override
    public void onFailResponse(int requestId, String message) {
        dismissProgressBar();
        // Shows the failure message for every request id under a fixed "Error" title.
        displayErrorDialog("Error", message);
    }

    /**
     * shows the popup to choose current location or a location from the map
     */
    public void popUpAddressType() {
        LayoutInflater inflater = (LayoutInflater) (this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View popup = inflater.inflate(R.layout.dialog_address_type, null);
        // The popup sizes to its content and is anchored below the location field, offset 70
        // pixels right and 20 pixels up.
        popupWindow = new PopupWindow(popup, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(mEditLocation, 70, -20);
        mTextCurrentLocation = popup.findViewById(R.id.tv_currentLocation);
        mTextLocationFromMap = popup.findViewById(R.id.tv_location_fromMap);
        mImageClose = popup.findViewById(R.id.iv_popup_close);
        // The popup's views send clicks to onClick, which handles their ids.
        mImageClose.setOnClickListener(this);
        mTextCurrentLocation.setOnClickListener(this);
        mTextLocationFromMap.setOnClickListener(this);
    }

    /**
     * @param loc as a parameter the location will receie from the activity
     *            this function is listening  for the location change and gets latitudes and longitudes from it
     */

    @Override
    public void userLocationChange(Location loc) {
        // Null locations are ignored. Coordinates are stored as decimal strings; for example,
        // 12.9716 becomes "12.9716" under "lat", which the current-location option and
        // updateProfile read later.
        if (loc != null) {
            mCurrentLatitude = loc.getLatitude();
            mCurrentLongitude = loc.getLongitude();
            AppPrefs.setStringKeyvaluePrefs(this, "lat", String.valueOf(mCurrentLatitude));
            AppPrefs.setStringKeyvaluePrefs(this, "lon", String.valueOf(mCurrentLongitude));
        }

    }

    @Override
    public void googleApiclientConnecte(GoogleApiClient googleApiClient, LocationRequest locationRequest) {
        // The client and request come from the location service callback and are kept so that
        // onStart and onStop can connect and disconnect the client.
        this.locationRequest = locationRequest;
        this.mGoogleApiClient = googleApiClient;
        setGoogleApiClient(googleApiClient);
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
        // The client is null until the service reports it, so the first onStart after creation
        // connects nothing.
        if (getGoogleApiClient() != null) {
            getGoogleApiClient().connect();
        }
    }

    @Override
    protected void onDestroy() {
        // The application drops this screen as its listener, unless another one has replaced it.
        if (((MyApplication) getApplication()).getLocationServiceListner() == this) {
            ((MyApplication) getApplication()).setLocationServiceListner(null);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The client is disconnected and the location service is stopped whenever the screen
        // stops. onCreate starts the service again only when the application has no cached
        // location.
        if (getGoogleApiClient() != null) {
            getGoogleApiClient().disconnect();
        }
        stopService(new Intent(UpdateProfileActivity.this, Locationservice.class));
        super.onStop();
    }
}
