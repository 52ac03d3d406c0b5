/*
 * Starts password recovery from an email address. On submit, the address is validated, sent
 * through RestClient with this activity as the listener, and the reply is handled in
 * onSuccessResponseWithAll. A success code opens OTPVerificationActivity, passing the email and a
 * flag saying the flow came from the forgot-password screen. This activity is not finished, so
 * pressing back from the OTP screen returns here.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiHitListener;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiIds;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.helper.RegexValidations;
import com.zenmevo.app.brcarwash.driver.model.ForgotPasswordModel;

import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ApiHitListener {

    private EditText mEditEmail;
    private Button mButtonSubmit;
    private RestClient mRestClient;
    public static boolean fromForgotPasswordScreen;
    /**
     * Kept from the moment of sending so the success handler forwards the address that was
     * actually submitted, even if the field changes meanwhile.
     */
    String email;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        findViews();
    }

    private void findViews() {
        mRestClient = new RestClient(this);
        mEditEmail = findViewById(R.id.mEditEmail);
        mButtonSubmit = findViewById(R.id.mButtonSubmit);
        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mButtonSubmit:
                if (checkValidation()) {
                    userForgotPassword();
                }
                break;

        }
    }

    private void userForgotPassword() {
        if (ConnectionDetector.isNetAvail(ForgotPasswordActivity.this)) {
            displayProgressBar(false);
            email = mEditEmail.getText().toString();
            mRestClient.callback(this).userForgotPassword(email);
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }


    /**
     * Whether the address is valid rests entirely on RegexValidations.isEmailAddress applied to
     * this field.
     */
    private boolean checkValidation() {
        return RegexValidations.isEmailAddress(mEditEmail, true,
                ForgotPasswordActivity.this);
    }


    /**
     * Empty on purpose here: the forgot-password reply is handled in onSuccessResponseWithAll,
     * which also hides the progress bar.
     */
    @Override
    public void onSuccessResponse(int requestCode, Object data) {
    }

    @Override
    public void onSuccessResponseWithAll(int requestCode, Object data, Object rawResponse) {

        dismissProgressBar();
        if (requestCode == ApiIds.ID_FORGOT_PASSWORD) {

            Response response = (Response) rawResponse;
            if (response.isSuccessful()) {
                ForgotPasswordModel responseData = (ForgotPasswordModel) data;
                if (responseData != null) {
                    if (responseData.getCode() == Constants.SUCCESS_CODE) {
                        showToast(responseData.getMessage());
                        // The OTP screen reads "EMAIL" and "FROM_FORGOT" under these exact keys.
                        // Renaming a key here breaks that handoff.
                        Intent intentOTPVerValidate = new Intent(ForgotPasswordActivity.this, OTPVerificationActivity.class);
                        intentOTPVerValidate.putExtra("EMAIL", email);
                        intentOTPVerValidate.putExtra("FROM_FORGOT", true);
                        startActivity(intentOTPVerValidate);
                        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                    } else {
                        showToast(responseData.getMessage());
                    }
                }
            } else {
                // Only LOGOUT_CODE is acted on for an unsuccessful HTTP reply. It clears uid and
                // restarts at login with the task cleared.
                if (response.code() == Constants.LOGOUT_CODE) {
                    AppPrefs.setStringKeyvaluePrefs(ForgotPasswordActivity.this, "uid", "");
                    startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
                    finishAffinity();
                }
            }
        }
    }

    /**
     * Failures hide the progress bar and show the error message in a dialog.
     */
    @Override
    public void onFailResponse(int requestCode, String message) {
        dismissProgressBar();
        displayErrorDialog("Error", message);
    }
}
