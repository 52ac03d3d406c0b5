/*
 * Stores app settings and the signed-in driver's data in one private SharedPreferences file
 * through static typed getters and setters. Every setter commits, which writes synchronously. The
 * login bean is kept as Gson JSON under a private key, so it is reached only through
 * getLoginUserData and setLoginUserData. getPrefs is the one method that opens a different file.
 * Missing keys read as "", false or 0 through the public getters.
 */
package com.zenmevo.app.brcarwash.driver.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenmevo.app.brcarwash.driver.model.LoginModel;
import com.zenmevo.app.brcarwash.driver.ui.activities.LoginActivity;
import com.google.gson.Gson;

public class AppPrefs {

    /**
     * File name shared by every method except getPrefs; changing it leaves earlier data in the old
     * file.
     */
    private static String Prefsname = "BR Carwash";

    private static final String KEY_USERDETAIL = "user_Detail";
    private static final String KEY_PROFILE_DETAIL = "profile_Detail";

    public static final String KEY_LOGIN_USERNAME = "username";
    public static final String KEY_BO_LOGIN_USERTYPE = "usertype";
    public static final String KEY_BO_LOGIN_USERIMAGE = "userimage";

    /**
     * Holds the Gson JSON of LoginModel.DataBean.
     */
    private static final String KEY_LOGIN_USER_DETAIL = "user_detail";

    public static final String KEY_IS_REMEMBER = "KEY_IS_REMEMBER";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_PASSWORD = "password";
    public static final String KEY_USER_UPDATED_PHOTO = "updated_photo";

    public static final String KEY_CURRENT_LATITUDE = "lat";
    public static final String KEY_CURRENT_LONGITUDE = "lon";
    /**
     * The messaging service sets this to "" when the account is deactivated or deleted.
     */
    public static final String KEY_UID = "uid";

    public static final String KEY_EX_ISNEWEXPERT = "new_expert";
    /**
     * Written by MyFirebaseMessagingService.onNewToken whenever Firebase issues a new token.
     */
    public static final String KEY_DEVICE_TOKEN = "device_token";
    public static final String KEY_USER_LOGIN_ID = "KEY_USER_LOGIN_ID";
    public static final String KEY_USER_UPDATED_ID_PHOTO = "id_photo";
    public static final String KEY_ARABIC_DESIGN = "arabic";

    private static String getString(SharedPreferences prefs, String key) {
        return prefs.getString(key, "");
    }

    private static boolean getBoolean(SharedPreferences prefs, String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Defaults to -1, unlike the public getintKeyvaluePrefs, which defaults to 0.
     */
    private static int getInt(SharedPreferences prefs, String key) {
        return prefs.getInt(key, -1);
    }

    public static void clearPrefsdata(Context context) {
        // Wipes only the Prefsname file; data under getPrefs survives.
        context.getSharedPreferences(Prefsname, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void setStringKeyvaluePrefs(Context vcontext, String vkey, String vvalue) {

        SharedPreferences.Editor editor = vcontext.getSharedPreferences(Prefsname,
                Context.MODE_PRIVATE).edit();
        editor.putString(vkey, vvalue);
        // commit blocks until written and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static String getStringKeyvaluePrefs(Context vcontext, String vkey) {

        SharedPreferences myprefs = vcontext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // A missing key and a value set to "" both return "".
        return myprefs.getString(vkey, "");
    }

    public static void setintKeyvaluePrefs(Context vcontext, String vkey, int vvalue) {
        SharedPreferences.Editor editor = vcontext.getSharedPreferences(Prefsname,
                Context.MODE_PRIVATE).edit();
        editor.putInt(vkey, vvalue);
        editor.commit();
    }

    public static int getintKeyvaluePrefs(Context vcontext, String vkey) {
        SharedPreferences myprefs = vcontext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // A missing key returns 0, so a stored 0 cannot be told from an unset key.
        return myprefs.getInt(vkey, 0);
    }

    public static void setBooleanKeyvaluePrefs(Context vcontext, String vkey,
                                               boolean vvalue) {
        SharedPreferences.Editor editor = vcontext.getSharedPreferences(
                Prefsname, Context.MODE_PRIVATE).edit();
        editor.putBoolean(vkey, vvalue);
        editor.commit();
    }

    public static boolean getBooleanKeyvaluePrefs(Context vcontext, String vkey) {

        SharedPreferences myprefs = vcontext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        return myprefs.getBoolean(vkey, false);
    }

    public static SharedPreferences getPrefs(Context context) {
        // Opens a separate file that clearPrefsdata does not touch.
        return context.getSharedPreferences(
                "UserNameAcrossApplication", Context.MODE_PRIVATE);
    }

    public static LoginModel.DataBean getLoginUserData(Context context) {
        SharedPreferences pref = context.getSharedPreferences(Prefsname,
                Context.MODE_PRIVATE);
        // The null default tells "never stored" apart from stored data, and the method then
        // returns null. Malformed JSON makes Gson throw.
        String jsonuserdetail = pref.getString(KEY_LOGIN_USER_DETAIL, null);
        if (jsonuserdetail == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonuserdetail, LoginModel.DataBean.class);
    }

    /**
     * Accepting only LoginActivity limits callers to that screen. The bean is serialised whole and
     * replaces any earlier value.
     */
    public static void setLoginUserData(LoginActivity context,
                                        LoginModel.DataBean login) {
        SharedPreferences pref;
        pref = context
                .getSharedPreferences(Prefsname,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(login);
        editor.putString(KEY_LOGIN_USER_DETAIL, json);
        editor.commit();
    }

}
