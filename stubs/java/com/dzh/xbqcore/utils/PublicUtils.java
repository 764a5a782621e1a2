// Stand-in for the maker's core library (com.dzh.xbqcore): device and app facts.
package com.dzh.xbqcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public class PublicUtils {

    /** Settings.Secure.ANDROID_ID, "" when the device has none. */
    public static String getUniqueId() {
        Context context = ContextHolder.get();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The application's meta-data value as text, "" when missing. */
    public static String metadata(String key) {
        Context context = ContextHolder.get();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        Context context = ContextHolder.get();
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        Context context = ContextHolder.get();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppPackage() {
        Context context = ContextHolder.get();
        return context == null ? "" : context.getPackageName();
    }
}
