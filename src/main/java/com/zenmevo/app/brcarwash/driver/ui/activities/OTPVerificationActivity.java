/*
 * Collects a four-digit OTP typed into four single-character fields, then either verifies it or
 * forwards it. Each field's watcher stores its digit and moves focus to the next field, and the
 * Done button joins the stored digits. The FROM_FORGOT extra decides the path. For account
 * verification it calls the API with type "V" and, on success, opens ChangePasswordActivity. For a
 * forgotten password it passes the code and email to NewPasswordActivity without any network call.
 * Resend uses the same flag to choose "F" or "V", and all server replies return through
 * onSuccessResponse or onFailResponse.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.R;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiHitListener;
import com.zenmevo.app.brcarwash.driver.RestClient.ApiIds;
import com.zenmevo.app.brcarwash.driver.RestClient.RestClient;
import com.zenmevo.app.brcarwash.driver.commonclasses.BaseActivity;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.model.ResendOtpModel;
import com.zenmevo.app.brcarwash.driver.model.VerifyOtpModel;

public class OTPVerificationActivity extends BaseActivity implements View.OnClickListener, ApiHitListener {


    private RestClient mRestClient;

    /**
     * Comes from the EMAIL extra; it is null if the caller sent none, and is then passed on as
     * null to the API or to NewPasswordActivity.
     */
    private String email;

    private EditText mEditOtpFirst, mEditOtpSecond, mEditOtpThird, mEditOtpFourth;

    private TextView mTextResendOTP, mTextChangeEmail;

    private Button mButtonDone;

    /**
     * False unless the caller sets FROM_FORGOT; it decides between verifying here and forwarding
     * to NewPasswordActivity.
     */
    private boolean fromForgotScreen;
    /**
     * Each holds the last single character seen in its field; each stays null until that field
     * first reaches length 1.
     */
    private String first_digit, second_digit, third_digit, forth_digit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        findViews();
        email = getIntent().getStringExtra("EMAIL");
        fromForgotScreen = getIntent().getBooleanExtra("FROM_FORGOT", false);


        mEditOtpFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // This runs on every change but acts only when the field holds exactly one
                // character. Clearing the field keeps the old first_digit and leaves focus where
                // it is.
                if (mEditOtpFirst.getText().toString().length() == 1) {
                    first_digit = mEditOtpFirst.getText().toString();
                    mEditOtpSecond.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditOtpSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (mEditOtpSecond.getText().toString().length() == 1) {
                    second_digit = mEditOtpSecond.getText().toString();
                    mEditOtpThird.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mEditOtpThird.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (mEditOtpThird.getText().toString().length() == 1) {
                    third_digit = mEditOtpThird.getText().toString();
                    mEditOtpFourth.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditOtpFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (mEditOtpFourth.getText().toString().length() == 1) {
                    forth_digit = mEditOtpFourth.getText().toString();
                    // The last field hides the keyboard instead of moving focus, since there is no
                    // next field.
                    hideSoftKeyboard();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void findViews() {

        mRestClient = new RestClient(this);

        mTextResendOTP = findViewById(R.id.mTextResendOTP);
        mTextChangeEmail = findViewById(R.id.mTextChangeEmail);

        mButtonDone = findViewById(R.id.mButtonDone);

        mEditOtpFirst = findViewById(R.id.mEditOtpFirst);
        mEditOtpSecond = findViewById(R.id.mEditOtpSecond);
        mEditOtpThird = findViewById(R.id.mEditOtpThird);
        mEditOtpFourth = findViewById(R.id.mEditOtpFourth);

        mButtonDone.setOnClickListener(this);
        mTextChangeEmail.setOnClickListener(this);
        mTextResendOTP.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mButtonDone:
                // The emptiness check reads the fields, but the code is built from the digits the
                // watchers saved; typing 1, 2, 3, 4 gives "1234".
                if (!TextUtils.isEmpty(mEditOtpFirst.getText()) && !TextUtils.isEmpty(mEditOtpSecond.getText()) && !TextUtils.isEmpty(mEditOtpThird.getText()) && !TextUtils.isEmpty(mEditOtpFourth.getText())) {
                    String code = (first_digit + second_digit + third_digit + forth_digit);
                    if (!fromForgotScreen) {
                        verifyOtp(code);
                    } else {
                        // The server checks this code when NewPasswordActivity sends it with the
                        // new password.
                        Intent intent = new Intent(this, NewPasswordActivity.class);
                        intent.putExtra("OTP", code);
                        intent.putExtra("EMAIL", email);
                        startActivity(intent);
                    }
                } else {
                    showToast(getResources().getString(R.string.enter_valid_otp));
                }
                break;
            case R.id.mTextChangeEmail:
                finish();
                break;
            case R.id.mTextResendOTP:
                resendOtp();
                break;
        }
    }

    private void resendOtp() {
        if (ConnectionDetector.isNetAvail(this)) {
            displayProgressBar(false);
            String otpType;
            // "F" marks a forgot-password OTP and "V" an account-verification OTP, matching the
            // types used by verifyOtp here and by NewPasswordActivity.
            if (fromForgotScreen) {
                otpType = "F";
            } else {
                otpType = "V";
            }
            mRestClient.callback(this).resendOtp(email, otpType);
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }

    private void verifyOtp(String code) {
        if (ConnectionDetector.isNetAvail(this)) {
            displayProgressBar(false);
            // The reply is handled under ApiIds.ID_VERIFY_OTP in onSuccessResponse.
            mRestClient.callback(this).userOTPVerification(email, code, "V");
        } else {
            displayErrorDialog(R.string.error, R.string.error_internet_connection);
        }
    }

    @Override
    public void onSuccessResponse(int reqCode, Object response) {
        dismissProgressBar();
        switch (reqCode) {
            case ApiIds.ID_VERIFY_OTP:
                VerifyOtpModel verifyOtpModel = ((VerifyOtpModel) response);
                if (verifyOtpModel != null) {
                    // On success the email is forwarded to ChangePasswordActivity, and this screen
                    // is not finished, so it stays on the back stack.
                    if (verifyOtpModel.getCode() == Constants.SUCCESS_CODE) {
                        showToast(verifyOtpModel.getMessage());
                        Intent jumpOtp = new Intent(this, ChangePasswordActivity.class);
                        jumpOtp.putExtra("EMAIL", email);
                        startActivity(jumpOtp);
                    } else {
                        showToast(verifyOtpModel.getMessage());
                    }
                }
                break;
            // A resend only shows the server message; the fields and saved digits are left as they
            // are.
            case ApiIds.ID_RESEND_OTP:
                ResendOtpModel resendOtpModel = ((ResendOtpModel) response);
                if (resendOtpModel != null) {
                    showToast(resendOtpModel.getMessage());
                }
                break;
        }
    }

    @Override
    public void onSuccessResponseWithAll(int reqCode, Object response, Object response1) {

    }

    @Override
    public void onFailResponse(int reqCode, String errMsg) {
        // The progress bar shown before either request is dismissed here too, so a failed verify
        // or resend does not leave it spinning.
        dismissProgressBar();
        displayErrorDialog("Error", errMsg);
    }
}
