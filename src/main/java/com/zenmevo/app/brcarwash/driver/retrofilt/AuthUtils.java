/*
 * Builds an HTTP Basic Authorization header value from a user name and password.
 */
package com.zenmevo.app.brcarwash.driver.retrofilt;

import android.util.Base64;

public class AuthUtils {
    public static String basic(String username, String password) {
        String credentials = String.format("%s:%s", username, password);
        // NO_WRAP keeps the Base64 text on one line so it fits in a single header.
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }
}
