/*
 * Lets a user coming from OTP verification set a new password. onCreate reads the email and OTP
 * passed in the intent. Submit checks the lengths and that both fields match, and verifyOtp then
 * sends the email, OTP, type "F" and the new password in one request. The reply comes back through
 * onSuccessResponse: on success it shows a toast, opens LoginActivity and closes the task's
 * activities. A non-success code or a failure leaves the user on this screen with a message.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiHitListener;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiIds;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.model.VerifyOtpModel;

public class NewPasswordActivity extends BaseActivity implements View.OnClickListener, ApiHitListener {


    Bundle bundle;

    private String user_email, user_otp, updated_password;

    private RestClient mRestClient;


    private TextView mTextHeaderTitle;
    private LinearLayout mLinearBack;
    private EditText mEditPassword, mEditConfirmPassword;
    private Button mButtonSubmit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        findViews();

        // Extras may be absent; then user_email and user_otp stay null and are passed on as null
        // in verifyOtp.
        bundle = getIntent().getExtras();

        if (bundle != null) {
            user_email = bundle.getString("EMAIL");
            user_otp = bundle.getString("OTP");
        }
    }

    private void findViews() {
        mRestClient = new RestClient(this);

        mEditPassword = findViewById(R.id.mEditPassword);
        mEditConfirmPassword = findViewById(R.id.mEditConfirmPassword);

        mButtonSubmit = findViewById(R.id.mButtonSubmit);
        mButtonSubmit.setOnClickListener(this);

        mTextHeaderTitle = findViewById(R.id.mTextHeaderTitle);
        mTextHeaderTitle.setText(R.string.new_password);

        mLinearBack = findViewById(R.id.mLinearBack);
        mLinearBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mButtonSubmit:
                if (checkValidation()) {
                    // The match check runs only after both fields pass checkValidation, so a
                    // mismatch toast never replaces a length error.
                    if (mEditPassword.getText().toString().equals(mEditConfirmPassword.getText().toString())) {
                        verifyOtp();
                    } else {
                        showToast(getResources().getString(R.string.pass_and_confirm_pass));
                    }
                }
                break;
            case R.id.mLinearBack:
                finish();
                break;
        }
    }

    private void verifyOtp() {
        if (ConnectionDetector.isNetAvail(this)) {
            displayProgressBar(false);
            // "F" is the same type OTPVerificationActivity uses for forgot-password resends, and
            // the reply is handled under ApiIds.ID_VERIFY_OTP in onSuccessResponse.
            mRestClient.callback(this).userOTPVerificationWithPassword(user_email, user_otp, "F", mEditPassword.getText().toString());
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }

    /**
     * Only a minimum of 6 characters is enforced. The password field is checked first and the
     * confirm field only if the first passes, so at most one error shows: "abc"/"abcdef" flags the
     * first field, while "abcdef"/"abc" flags the second.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (mEditPassword.getText().toString().length() < 6) {
            ret = false;
            mEditPassword.setError("You must be provide at least 6 to 30 characters for password.");
        } else if (mEditConfirmPassword.getText().toString().length() < 6) {
            ret = false;
            mEditConfirmPassword.setError("You must be provide at least 6 to 30 characters for password.");
        }

        return ret;
    }

    @Override
    public void onSuccessResponse(int reqCode, Object response) {
        dismissProgressBar();
        switch (reqCode) {
            case ApiIds.ID_VERIFY_OTP:
                VerifyOtpModel updatePswModel = ((VerifyOtpModel) response);
                if (updatePswModel != null) {
                    // Any other code, such as a rejected OTP, shows the server message and keeps
                    // this screen open so the user can retry.
                    if (updatePswModel.getCode() == Constants.SUCCESS_CODE) {
                        showToast(getString(R.string.your_password_changed));
                        startActivity(this, LoginActivity.class);
                        finish();
                        // finishAffinity also closes the other activities in this task's affinity,
                        // such as OTPVerificationActivity, so pressing back from login cannot
                        // return to the reset flow.
                        finishAffinity();
                    } else {
                        showToast(updatePswModel.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccessResponseWithAll(int reqCode, Object response, Object response1) {

    }

    @Override
    public void onFailResponse(int reqCode, String errMsg) {
        // The progress bar shown in verifyOtp must be dismissed before the error dialog appears.
        dismissProgressBar();
        displayErrorDialog("Error", errMsg);
    }
}
