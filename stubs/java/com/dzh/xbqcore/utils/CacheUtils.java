// Stand-in for the maker's core library (com.dzh.xbqcore): sign-in cache and billing answer.
package com.dzh.xbqcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dzh.xbqcore.constants.FeatureEnum;
import com.dzh.xbqcore.net.common.vo.LoginData;
import com.dzh.xbqcore.net.common.vo.UserPassword;
import com.google.gson.Gson;

/**
 * Login data and password live as JSON in SharedPreferences "xbqcore_cache", so they outlast a
 * restart. Billing is a plain stand-in: nobody has paid unless a test calls setPaidForTest.
 */
public class CacheUtils {

    private static final String PREFS = "xbqcore_cache";
    private static final String KEY_LOGIN = "login_data";
    private static final String KEY_PASSWORD = "user_password";
    private static final Gson GSON = new Gson();

    private static volatile boolean paidForTest;

    /** Null until a sign-in succeeded (or before any Context was handed to this library). */
    public static LoginData getLoginData() {
        return read(KEY_LOGIN, LoginData.class);
    }

    public static UserPassword getUserPassword() {
        return read(KEY_PASSWORD, UserPassword.class);
    }

    /** Written by LoginViewModel after a successful sign-in. */
    public static void setLogin(LoginData loginData, UserPassword userPassword) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putString(KEY_LOGIN, GSON.toJson(loginData))
                    .putString(KEY_PASSWORD, GSON.toJson(userPassword))
                    .commit();
        }
    }

    /** false = not paid. */
    public static boolean canUse(FeatureEnum feature) {
        return paidForTest;
    }

    /** Only for tests: makes canUse answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private static <T> T read(String key, Class<T> cls) {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        Context context = ContextHolder.get();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
