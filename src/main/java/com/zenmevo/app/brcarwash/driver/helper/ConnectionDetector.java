/*
 * Answers whether the device currently has a usable network connection.
 */
package com.zenmevo.app.brcarwash.driver.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetAvail(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline, as does a network that exists but is not yet connected.
        return info != null && info.isConnected();
    }
}
