/*
 * Signs a driver in with email and password. On start, it prefills both fields from saved
 * preferences when the remember-me flag is "Y". Ticking the remember box runs the same validation
 * as login and unticks it again if the fields are not yet valid. Pressing login validates, writes
 * or clears the remember-me preferences, then sends the credentials with a device ID, the saved
 * device token and the device type. A success code saves the returned user data plus uid, photo
 * and first name, which MainActivity later reads for its drawer header.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiHitListener;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiIds;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.helper.RegexValidations;
import com.zenmevo.app.brcarwash.driver.model.LoginModel;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiHitListener {

    private RestClient mRestClient;
    private EditText mEditEmail;
    private EditText mEditPassword;
    private TextView mTextForgotPassword;
    private TextView mTextSignup;
    private Button mButtonLogin;
    private CheckBox mCheckBoxRemember;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();


        /* Note = at the time of "Remember me"  mEditEmail.getText().toString()
        is a Email Address not ID */

        if (AppPrefs.getStringKeyvaluePrefs(LoginActivity.this, "KEY_IS_REMEMBER").equalsIgnoreCase("Y")) {
            // Prefill happens only when the flag is "Y". Values saved earlier stay in preferences
            // after the flag becomes "N" but are no longer shown.
            mEditEmail.setText(AppPrefs.getStringKeyvaluePrefs(LoginActivity.this, "KEY_USER_LOGIN_ID"));
            mEditPassword.setText(AppPrefs.getStringKeyvaluePrefs(LoginActivity.this, "password"));
            mCheckBoxRemember.setChecked(true);
        }


        mCheckBoxRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Validation also sets error text on invalid fields, guiding the user. Unticking
                // here fires the listener again with false, which does nothing, so there is no
                // loop.
                if (isChecked && !checkValidation()) {
                    mCheckBoxRemember.setChecked(false);
                    showToast(getString(R.string.please_fill_login_details_first));
                }

            }
        });


    }


    private void findViews() {
        mRestClient = new RestClient(this);
        mTextForgotPassword = findViewById(R.id.mTextForgotPassword);
        mTextSignup = findViewById(R.id.mTextSignup);
        mButtonLogin = findViewById(R.id.mButtonLogin);
        mCheckBoxRemember = findViewById(R.id.mCheckBoxRemember);
        mEditEmail = findViewById(R.id.mEditEmail);
        mEditPassword = findViewById(R.id.mEditPassword);
        mTextForgotPassword.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        mTextSignup.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mButtonLogin:
                if (checkValidation()) {
                    loginUser();
                }
                break;
            case R.id.mTextForgotPassword:
                startActivity(this, ForgotPasswordActivity.class);
                break;
        }
    }

    private void loginUser() {
        if (ConnectionDetector.isNetAvail(LoginActivity.this)) {
            displayProgressBar(false);
            String email = mEditEmail.getText().toString();
            String password = mEditPassword.getText().toString();
            // These preferences are written before the request is sent, so they are saved even if
            // the login then fails. Unchecking only sets the flag to "N" and leaves the saved
            // email and password in place.
            if (mCheckBoxRemember.isChecked()) {
                AppPrefs.setStringKeyvaluePrefs(LoginActivity.this, "KEY_USER_LOGIN_ID", email);
                AppPrefs.setStringKeyvaluePrefs(LoginActivity.this, "password", password);
                AppPrefs.setStringKeyvaluePrefs(LoginActivity.this, "KEY_IS_REMEMBER", "Y");
            } else {
                AppPrefs.setStringKeyvaluePrefs(LoginActivity.this,
                        "KEY_IS_REMEMBER", "N");
            }
            // The device ID and the token saved under "device_token" travel with every login
            // request.
            String uniqueCode = getDeviceUniqueID(this);
            String deviceTocken = AppPrefs.getStringKeyvaluePrefs(this, "device_token");
            String loginFrom = "N";
            String deviceType = Constants.DEVICE_TYPE;
            mRestClient.callback(this).loginUser(email, password, uniqueCode, deviceTocken, loginFrom, deviceType);
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }


    /**
     * Both checks always run, so email and password can show errors at the same time. An empty
     * password gets "Please enter password"; "abc" gets the length message; six or more characters
     * pass.
     */
    private boolean checkValidation() {
        boolean ret = RegexValidations.isEmailAddress(mEditEmail, true,
                LoginActivity.this);
        if ((mEditPassword.getText().toString().length() < 6)) {
            ret = false;
            if (mEditPassword.getText().toString().length() == 0) {
                mEditPassword.setError("Please enter password");
            } else {
                mEditPassword.setError("You must be provide at least 6 to 30 characters for password.");
            }

        }
        return ret;

    }


    @Override
    public void onSuccessResponse(int requestCode, Object data) {
        dismissProgressBar();
        if (requestCode == ApiIds.ID_DRIVER_LOGIN) {

            // A null body is ignored without feedback, and the progress bar is already hidden.
            LoginModel responseData = (LoginModel) data;
            if (responseData != null) {
                if (responseData.getCode() == Constants.SUCCESS_CODE) {
                    // The full user data is saved first because ChangePasswordActivity and
                    // MainActivity later read email and password from it. The keys "updated_photo"
                    // and "username" feed MainActivity's drawer header.
                    AppPrefs.setLoginUserData(LoginActivity.this, responseData.getData());
                    AppPrefs.setStringKeyvaluePrefs(LoginActivity.this, "uid", responseData.getData().getUserid());
                    AppPrefs.setStringKeyvaluePrefs(LoginActivity.this, "updated_photo", responseData.getData().getImage());
                    AppPrefs.setStringKeyvaluePrefs(LoginActivity.this, "username", responseData.getData().getFirstname());
                    startActivity(this, MainActivity.class);
                    // Finishing here means pressing back from MainActivity does not return to the
                    // login screen.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Empty: the login reply is handled in onSuccessResponse.
     */
    @Override
    public void onSuccessResponseWithAll(int requestCode, Object data, Object rawResponse) {

    }

    /**
     * Failures hide the progress bar and show the message in a dialog.
     */
    @Override
    public void onFailResponse(int requestCode, String message) {
        dismissProgressBar();
        displayErrorDialog("Error", message);
    }
}
