/*
 * Lets a logged-in driver change their password. Pressing submit first validates the three fields
 * locally. It then checks that the new and confirm fields match and that the old password equals
 * the one saved with the login data. Only then does it send the request through RestClient, with
 * this activity as the listener. The reply arrives in onSuccessResponseWithAll. On success it
 * updates the remembered password if remember-me is on, clears the stored uid and sends the user
 * back to LoginActivity with the task cleared.
 */
package com.zenmevo.app.brcarwash.driver.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.ConnectionDetector;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.model.ChangePasswordModel;

import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, ApiHitListener {

	private LinearLayout mLinearBack;
	private EditText mEditOldPassword;
	private EditText mEditPassword;
	private EditText mEditConfirmPassword;
	private Button mButtonSubmit;
	private RestClient mRestClient;
	Bundle bundle;
	private TextView mTextHeaderTitle;
	/**
	 * Set just before the request is sent, so the success handler saves the same value that went
	 * to the server even if the field is edited while the call is in flight.
	 */
	private String updated_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		findViews();
	}

	private void findViews() {
		mRestClient = new RestClient(this);

		mEditOldPassword = findViewById(R.id.mEditOldPassword);
		mEditPassword = findViewById(R.id.mEditPassword);
		mEditConfirmPassword = findViewById(R.id.mEditConfirmPassword);
		mButtonSubmit = findViewById(R.id.mButtonSubmit);
		mButtonSubmit.setOnClickListener(this);
		mTextHeaderTitle = findViewById(R.id.mTextHeaderTitle);
		mTextHeaderTitle.setText(R.string.change_password);
		mLinearBack = findViewById(R.id.mLinearBack);
		mLinearBack.setOnClickListener(this);


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mButtonSubmit:
				if (checkValidation()) {
					if (mEditPassword.getText().toString().equals(mEditConfirmPassword.getText().toString())) {
						// The old password is compared with the copy stored locally in the login
						// data, not checked by the server. A mismatch stops here before any
						// network call.
						if (mEditOldPassword.getText().toString().equals(AppPrefs.getLoginUserData(this).getPassword())) {
							userChangePassword();
						} else {
							showToast(getString(R.string.old_password_is_wrong));
						}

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

	private void userChangePassword() {
		if (ConnectionDetector.isNetAvail(ChangePasswordActivity.this)) {
			displayProgressBar(false);
			String email = AppPrefs.getLoginUserData(ChangePasswordActivity.this).getEmail();
			String password = AppPrefs.getLoginUserData(ChangePasswordActivity.this).getPassword();
			updated_password = mEditPassword.getText().toString();
			// Sends the stored current password rather than the typed old one. At this point they
			// are equal, because onClick has already compared them.
			mRestClient.callback(this).userChangePassword(email, password, updated_password);
		} else {
			displayErrorDialog(R.string.error, R.string.error_internet_connection);
		}
	}

	/**
	 * The checks run in order and stop at the first failure, so only one field shows an error per
	 * press. Only the minimum length of 6 is tested, so "abc12" (5 characters) fails. Equality of
	 * the two new fields is checked later, in onClick.
	 */
	private boolean checkValidation() {
		if (TextUtils.isEmpty(mEditOldPassword.getText().toString())) {
			mEditOldPassword.setError("Please enter old password");
			return false;
		} else if (!(mEditPassword.getText().toString().length() >= 6)) {
			mEditPassword.setError("You must be provide at least 6 to 30 characters for password.");
			return false;
		}  else if (!(mEditConfirmPassword.getText().toString().length() >= 6)) {
			mEditConfirmPassword.setError("You must be provide at least 6 to 30 characters for password.");
			return false;
		} else {
			return true;
		}


	}

	/**
	 * Only hides the progress bar. The change-password result is handled in
	 * onSuccessResponseWithAll, which also receives the raw Retrofit Response.
	 */
	@Override
	public void onSuccessResponse(int requestCode, Object data) {
		dismissProgressBar();
	}


	@Override
	public void onSuccessResponseWithAll(int requestCode, Object data, Object rawResponse) {
		dismissProgressBar();
		if (requestCode == ApiIds.ID_CHANGE_PASSWORD) {
			Response response = (Response) rawResponse;
			if (response.isSuccessful()) {
				ChangePasswordModel responseData = (ChangePasswordModel) data;
				if (responseData != null) {
					if (responseData.getCode() == Constants.SUCCESS_CODE) {
						showToast(responseData.getMessage());
						// The saved password is replaced only when remember-me is "Y", so the
						// login screen prefills the new password rather than the old one.
						if (AppPrefs.getStringKeyvaluePrefs(ChangePasswordActivity.this, "KEY_IS_REMEMBER").equalsIgnoreCase("Y")) {
							AppPrefs.setStringKeyvaluePrefs(ChangePasswordActivity.this, "password", updated_password);
						}
						// Clearing uid and opening LoginActivity forces a fresh sign-in with the
						// new password. finishAffinity also closes the activities below this one
						// in the task.
						AppPrefs.setStringKeyvaluePrefs(ChangePasswordActivity.this, "uid", "");
						startActivity(getApplicationContext(), LoginActivity.class);
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						finish();
						finishAffinity();
					} else {
						showToast(responseData.getMessage());
					}
				}
			} else {
				// A failed HTTP response with LOGOUT_CODE ends the session and returns to login.
				// Any other error code shows nothing to the user.
				if (response.code() == Constants.LOGOUT_CODE) {
					AppPrefs.setStringKeyvaluePrefs(ChangePasswordActivity.this, "uid", "");
					startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
					finishAffinity();
				}
			}
		}
	}

	/**
	 * Network or parsing failures end here; the progress bar is hidden and the message is shown in
	 * a dialog.
	 */
	@Override
	public void onFailResponse(int requestCode, String message) {
		dismissProgressBar();
		displayErrorDialog("Error", message);
	}
}
