package org.sydetix.dao.login;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.event.SharedPrefs;

/**
 * The signed-in account (its uin), the remembered user shown on the re-login screen and the
 * country picked on the login screens, kept in the app's shared preferences.
 */
public class LoginSession {

    private static String countryName;

    public static void login(long uin) {
        SharedPrefs.putLong(SGApplication.appContext, "login.uin", uin);
    }

    public static void logout() {
        SharedPrefs.remove(SGApplication.appContext, "login.uin");
    }

    public static long getUin() {
        return SharedPrefs.getLong(SGApplication.appContext, "login.uin", 0);
    }

    public static boolean isLoggedIn() {
        return getUin() != 0;
    }

    public static User getUser() {
        String json = SharedPrefs.getString(SGApplication.appContext, "login.user", null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
    }

    public static void setUser(User user) {
        SharedPrefs.putString(SGApplication.appContext, "login.user", new Gson().toJson(user));
    }

    public static String getCountryName() {
        return countryName;
    }

    public static void setCountryName(String name) {
        countryName = name;
    }
}
