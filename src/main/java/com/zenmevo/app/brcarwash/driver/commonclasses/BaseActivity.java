/*
 * Gives every screen that extends it one reusable progress dialog, alert-style error dialogs,
 * short toasts, keyboard hiding and fragment swapping. The progress dialog is built on first use
 * and kept in a field, so displayProgressBar and dismissProgressBar must be called on the same
 * activity instance. Fragments reach these helpers through BaseFragment.
 */
package com.zenmevo.app.brcarwash.driver.commonclasses;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenmevo.app.brcarwash.driver.R;

/**
 * Shared behaviour of the app's screens: the progress dialog, error dialogs, toasts, navigation
 * and fragment replacement.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first displayProgressBar; after that the same dialog is reused for the
     * activity's whole life.
     */
    private Dialog progressDialog;

    /**
     * Shows the one progress dialog of this screen; a second call while it shows changes nothing,
     * so one dismissProgressBar always closes it.
     */
    public void displayProgressBar(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.YourCustomStyle);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.lay_progress_dialog);
            // ColorDrawable(0) is fully transparent, so only the custom layout shows, without the
            // default window frame.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // Set on every call, so the latest caller's choice wins even when the dialog is already
        // up.
        progressDialog.setCancelable(cancelable);
        // The isFinishing guard keeps a dialog from opening on a screen that is already closing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void displayErrorDialog(int title, int message) {
        // Resolves both string resource ids, then hands the text to the String overload.
        displayErrorDialog(getString(title), getString(message));
    }

    public void displayErrorDialog(String title, String message) {
        // Same finishing guard as the progress dialog; the OK button has no listener and just
        // closes the dialog.
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callers may pass the application context; the activity is started from this screen either
     * way.
     */
    public void startActivity(Context context, Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public String getDeviceUniqueID(Context context) {
        // ANDROID_ID from the secure settings, read through the given context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showExit() {
        finish();
    }

    public void setFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        // replace removes whatever fragment sits in containerId before adding the new one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            // A null back-stack name; Back then reverses this replace instead of leaving the
            // screen.
            transaction.addToBackStack(null);
        }
        // commit runs asynchronously, and committing after the activity has saved its state throws
        // IllegalStateException.
        transaction.commit();
    }
}
