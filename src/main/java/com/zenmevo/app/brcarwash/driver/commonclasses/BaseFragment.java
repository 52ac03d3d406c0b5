/*
 * Forwards progress, error-dialog and toast calls to the host activity, which must be a
 * BaseActivity.
 */
package com.zenmevo.app.brcarwash.driver.commonclasses;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragments of the app's screens: dialogs and toasts go through the BaseActivity that holds them.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity throws ClassCastException here; before onAttach
        // mActivity is null, so the forwarding methods below need an attached fragment.
        mActivity = (BaseActivity) context;
    }

    public void displayProgressBar(boolean cancelable) {
        mActivity.displayProgressBar(cancelable);
    }

    public void dismissProgressBar() {
        mActivity.dismissProgressBar();
    }

    public void displayErrorDialog(int title, int message) {
        mActivity.displayErrorDialog(title, message);
    }

    public void displayErrorDialog(String title, String message) {
        mActivity.displayErrorDialog(title, message);
    }

    public void showToast(String message) {
        mActivity.showToast(message);
    }
}
