/*
 * Robolectric tests of the driver's account flows, run against the test server from AppTest, whose
 * per-e-mail driver records expose the current OTP, password and device token. They cover sign-in
 * and its refusals, remember-me, forgot-password with OTP and a new password, the sign-up OTP,
 * password change, the drawer, log out, and the session ending when the stored credentials stop
 * working. Each flow is driven by typing into views and clicking, then following the started
 * activity; helpers such as login, signIn, next, type and waitForToast come from AppTest.
 */
package com.zenmevo.app.brcarwash.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmevo.app.brcarwash.driver.helper.AppPrefs;
import com.zenmevo.app.brcarwash.driver.helper.Constants;
import com.zenmevo.app.brcarwash.driver.helper.RegexValidations;
import com.zenmevo.app.brcarwash.driver.ui.activities.ChangePasswordActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.ForgotPasswordActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.MainActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.NewPasswordActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.OTPVerificationActivity;
import com.zenmevo.app.brcarwash.driver.ui.activities.UpdateProfileActivity;
import com.zenmevo.app.brcarwash.driver.ui.fragments.HomeTabsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /** The shown dialog's message; the dialog is answered with the given button when it is not 0. */
    static String answerDialog(int button) {
        // getLatestDialog is the last dialog shown in this test, so the dialog must already be up
        // when this is called.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (button != 0) {
            dialog.getButton(button).performClick();
            // Idling runs what the click handler posted before the caller checks its effects.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return message;
    }

    @Test
    public void signInStoresTheDriverAndOpensMain() {
        LoginActivity login = login(EMAIL, PASSWORD);
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // Sign-in stores the driver's id, name and photo as single prefs and the whole driver as
        // JSON, read back through getLoginUserData.
        assertEquals("1", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));
        assertEquals("Sam Carter", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_LOGIN_USERNAME));
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_USER_UPDATED_PHOTO));
        assertEquals(PASSWORD, AppPrefs.getLoginUserData(app()).getPassword());
        assertEquals("+1", AppPrefs.getLoginUserData(app()).getCountry_mobile_code());
    }

    @Test
    public void signInRefusals() {
        // "not-an-email" fails the e-mail check and the five-character password draws
        // PASSWORD_VALIDATION_MSG, so both fields show errors on the form.
        LoginActivity login = login("not-an-email", "12345");
        assertNotNull(error(login, R.id.mEditEmail));
        assertEquals(Constants.PASSWORD_VALIDATION_MSG, error(login, R.id.mEditPassword));
        login = login("", "");
        assertNotNull(error(login, R.id.mEditEmail));
        assertEquals(Constants.PASSWORD_EMPTY_MSG, error(login, R.id.mEditPassword));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // A well-formed but wrong password gets past the form; the server's refusal shows as a
        // toast and the uid pref stays empty.
        login(EMAIL, "wrong-password");
        waitForToast("Invalid e-mail or password");
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));

        // With no active network ConnectionDetector.isNetAvail returns false for the rest of this
        // test, so sign-in stops at the internet error dialog.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login = login(EMAIL, PASSWORD);
        // Passing 0 reads the dialog's message without pressing a button.
        assertEquals(app().getString(R.string.error_internet_connection), answerDialog(0));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheFieldsNextTime() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox remember = login.findViewById(R.id.mCheckBoxRemember);
        // Ticking the box while the fields are empty is undone at once and a toast asks for the
        // details first.
        remember.setChecked(true);
        assertFalse(remember.isChecked());
        assertEquals(app().getString(R.string.please_fill_login_details_first), ShadowToast.getTextOfLatestToast());

        type(login, R.id.mEditEmail, EMAIL);
        type(login, R.id.mEditPassword, PASSWORD);
        remember.setChecked(true);
        login.findViewById(R.id.mButtonLogin).performClick();
        next(login, MainActivity.class);

        // A fresh LoginActivity reads the remembered values back into both fields and the
        // checkbox.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMAIL, field(again, R.id.mEditEmail));
        assertEquals(PASSWORD, field(again, R.id.mEditPassword));
        assertTrue(((CheckBox) again.findViewById(R.id.mCheckBoxRemember)).isChecked());
    }

    /**
     * Walks from the forgot link to the OTP screen for EMAIL, which also makes the test server
     * issue that driver's OTP.
     */
    private OTPVerificationActivity forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mTextForgotPassword).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.mEditEmail, EMAIL);
        forgot.findViewById(R.id.mButtonSubmit).performClick();
        return next(forgot, OTPVerificationActivity.class);
    }

    private static void enterOtp(Activity otp, String code) {
        int[] boxes = {R.id.mEditOtpFirst, R.id.mEditOtpSecond, R.id.mEditOtpThird, R.id.mEditOtpFourth};
        // One character per box in order; a shorter code leaves the rest empty, so "" clears all
        // four and "12" fills only the first two.
        for (int i = 0; i < 4; i++) {
            type(otp, boxes[i], i < code.length() ? code.substring(i, i + 1) : "");
        }
        otp.findViewById(R.id.mButtonDone).performClick();
    }

    private static void submitNewPassword(Activity newPassword, String password, String confirm) {
        type(newPassword, R.id.mEditPassword, password);
        type(newPassword, R.id.mEditConfirmPassword, confirm);
        newPassword.findViewById(R.id.mButtonSubmit).performClick();
    }

    @Test
    public void forgotPasswordOtpAndNewPassword() {
        OTPVerificationActivity otp = forgotPassword();
        Intent intent = otp.getIntent();
        assertEquals(EMAIL, intent.getStringExtra(Constants.EMAIL));
        // The OTP screen knows it came from the forgot flow and holds no OTP yet; that extra is
        // set only when moving on to NewPasswordActivity.
        assertTrue(intent.getBooleanExtra(Constants.FROM_FORGOT, false));
        assertNull(intent.getStringExtra(Constants.OTP));
        // The test reads the code the server issued instead of a fixed value.
        String code = String.valueOf(server.driver(EMAIL).otp);

        enterOtp(otp, code);
        NewPasswordActivity newPassword = next(otp, NewPasswordActivity.class);
        submitNewPassword(newPassword, "fresh-pass", "fresh-pass");
        next(newPassword, LoginActivity.class);
        assertEquals(app().getString(R.string.your_password_changed), ShadowToast.getTextOfLatestToast());

        // Afterwards the old password is refused and only the new one signs in.
        login(EMAIL, PASSWORD);
        waitForToast("Invalid e-mail or password");
        signIn(EMAIL, "fresh-pass");
    }

    @Test
    public void otpBranches() {
        OTPVerificationActivity otp = forgotPassword();
        enterOtp(otp, "");
        assertEquals(app().getString(R.string.enter_valid_otp), ShadowToast.getTextOfLatestToast());

        otp.findViewById(R.id.mTextResendOTP).performClick();
        waitForToast("An OTP has been sent to your e-mail");
        String resent = String.valueOf(server.driver(EMAIL).otp);
        // Chooses a four-digit code sure to differ from the resent one: "4321" if the resent code
        // is "1234", otherwise "1234".
        String wrong = resent.equals("1234") ? "4321" : "1234";
        enterOtp(otp, wrong);
        // The OTP screen passes the typed code on without checking it; NewPasswordActivity carries
        // it in the OTP extra, and the server judges it only when the new password is submitted.
        NewPasswordActivity newPassword = next(otp, NewPasswordActivity.class);
        assertEquals(wrong, newPassword.getIntent().getStringExtra(Constants.OTP));
        submitNewPassword(newPassword, "fresh-pass", "other-pass");
        assertEquals(app().getString(R.string.pass_and_confirm_pass), ShadowToast.getTextOfLatestToast());
        submitNewPassword(newPassword, "fresh-pass", "fresh-pass");
        waitForToast("Invalid OTP");
        // After "Invalid OTP" no screen is started and the server still holds the original
        // password.
        assertNull(shadowOf(newPassword).peekNextStartedActivity());
        assertEquals(PASSWORD, server.driver(EMAIL).password);

        // The resent code, typed on the same OTP screen, then succeeds and changes the server's
        // password.
        enterOtp(otp, resent);
        submitNewPassword(next(otp, NewPasswordActivity.class), "fresh-pass", "fresh-pass");
        waitForToast(app().getString(R.string.your_password_changed));
        assertEquals("fresh-pass", server.driver(EMAIL).password);
    }

    @Test
    public void signUpCodeIsVerifiedByTheServerAfterAResend() {
        // Without FROM_FORGOT the OTP screen runs the sign-up check, which leads to
        // ChangePasswordActivity instead of NewPasswordActivity.
        Intent intent = new Intent(app(), OTPVerificationActivity.class).putExtra(Constants.EMAIL, EMAIL);
        OTPVerificationActivity otp = Robolectric.buildActivity(OTPVerificationActivity.class, intent).setup().get();
        otp.findViewById(R.id.mTextResendOTP).performClick();
        waitForToast("An OTP has been sent to your e-mail");
        enterOtp(otp, String.valueOf(server.driver(EMAIL).otp));
        next(otp, ChangePasswordActivity.class);
        // The server drops the OTP once it has been verified.
        assertNull(server.driver(EMAIL).otp);
    }

    @Test
    public void unknownEmailGetsNoOtp() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.mEditEmail, "nobody@example.com");
        forgot.findViewById(R.id.mButtonSubmit).performClick();
        // The server's refusal shows as a toast and the form stays open.
        waitForToast("No driver is registered with this e-mail");
        assertNull(shadowOf(forgot).peekNextStartedActivity());
    }

    /**
     * Types the same new password into both new fields, so only the old password can be wrong.
     */
    private static void changePassword(Activity change, String old, String password) {
        type(change, R.id.mEditOldPassword, old);
        type(change, R.id.mEditPassword, password);
        type(change, R.id.mEditConfirmPassword, password);
        change.findViewById(R.id.mButtonSubmit).performClick();
    }

    @Test
    public void changePassword() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // Drawer row 3 opens the password change; rows are counted from the header at 0.
        tapDrawerRow(main, 3);
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        changePassword(change, "not-my-password", "brand-new");
        assertEquals(app().getString(R.string.old_password_is_wrong), ShadowToast.getTextOfLatestToast());

        changePassword(change, PASSWORD, "brand-new");
        // A successful change ends the session: back on LoginActivity with the uid pref cleared,
        // and only the new password signs in.
        next(change, LoginActivity.class);
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));
        signIn(EMAIL, "brand-new");
    }

    @Test
    public void drawerRowsAndExit() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // Position 0 is the header showing the signed-in driver's name; the five items are the
        // header and rows 1 to 4.
        TextView name = drawer(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTextUsername);
        assertEquals("Sam Carter", name.getText().toString());
        assertEquals(5, drawer(main).getAdapter().getItemCount());
        TextView profileRow = drawer(main).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_itemname);
        assertEquals(app().getString(R.string.profile), profileRow.getText().toString());

        tapDrawerRow(main, 1);
        // Row 1 swaps HomeTabsFragment into frame_container; the swap commits asynchronously,
        // hence waitFor.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeTabsFragment);
        tapDrawerRow(main, 2);
        next(main, UpdateProfileActivity.class);
        tapDrawerRow(main, 4);
        // Row 4 asks to log out; the negative button keeps the driver on MainActivity.
        assertEquals(app().getString(R.string.are_you_sure_you_want_to_logout), answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());

        // Back asks before leaving: the negative answer keeps MainActivity, the positive one
        // finishes it.
        main.onBackPressed();
        assertEquals(app().getString(R.string.are_you_sure_you_want_to_exit), answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutClearsTheSession() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // Sign-in registers a device token on the server, and logging out must remove it.
        assertNotNull(server.driver(EMAIL).device_token);
        tapDrawerRow(main, 4);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        next(main, LoginActivity.class);
        assertEquals("You have been logged out", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));
        assertNull(server.driver(EMAIL).device_token);
    }

    @Test
    public void http401EndsTheSession() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // Changing the password on the server makes the stored sign-in credentials stale, so the
        // next signed call is refused and the app drops the session.
        server.driver(EMAIL).password = "changed-elsewhere";
        tapDrawerRow(main, 4);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        next(main, LoginActivity.class);
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));

        // Puts a uid back to fake a stored session and checks that ChangePasswordActivity ends it
        // the same way when its request is refused.
        AppPrefs.setStringKeyvaluePrefs(app(), AppPrefs.KEY_UID, "1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        changePassword(change, PASSWORD, "brand-new");
        next(change, LoginActivity.class);
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app(), AppPrefs.KEY_UID));
    }

    @Test
    public void validations() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        // Each row is validator, input and expected result: "a@b" lacks a dot in the domain,
        // "R2D2" has digits the name pattern refuses, "12-34" has a hyphen and too few digits for
        // the phone pattern, and "  " trims to empty.
        String[][] cases = {
                {"email", "", "false"}, {"email", "a@b", "false"}, {"email", "sam@example.com", "true"},
                {"name", "", "false"}, {"name", "R2D2", "false"}, {"name", "Anne-Marie O'Neil", "true"},
                {"phone", "", "false"}, {"phone", "12-34", "false"}, {"phone", "+15550101234", "true"},
                {"text", "  ", "false"}, {"text", "Main St", "true"}};
        for (String[] c : cases) {
            field.setText(c[1]);
            boolean ok;
            switch (c[0]) {
                case "email": ok = RegexValidations.isEmailAddress(field, true, activity); break;
                case "name": ok = RegexValidations.isValidName(field); break;
                case "phone": ok = RegexValidations.isPhoneNumber(field, true, activity); break;
                default: ok = RegexValidations.hasText(field);
            }
            // The message names the case, as in "phone '12-34'", so a failing row is easy to spot.
            assertEquals(c[0] + " '" + c[1] + "'", Boolean.parseBoolean(c[2]), ok);
            // The field's error is set exactly when the check fails, since every validator clears
            // the old error first.
            assertEquals(c[0] + " '" + c[1] + "' error", !ok, field.getError() != null);
        }
        field.setText("");
        // An empty field passes when it is not required, and leaves no error.
        assertTrue(RegexValidations.isPhoneNumber(field, false, activity));
    }
}
