/*
 * Stores and reads single values in the app's private "share_data" SharedPreferences file,
 * choosing the typed accessor from the runtime type of the value (on write) or of the default (on
 * read).
 */
package com.lorbemex.btdownload.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbemex.btdownload.BasicApp;

/**
 * SharedPreferences 读写，类型由默认值 / 值决定。
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * Looks the file up on every call; it depends on BasicApp.getContext() already being
     * available.
     */
    private static SharedPreferences sp() {
        return BasicApp.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Only Boolean, Integer, Long and Float keep their type; anything else is saved as its
        // toString() text. A null value goes to putString(key, null), which removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit() writes synchronously, so a getParam right after this call already sees the
        // value.
        editor.commit();
    }

    /**
     * The default's type picks the accessor, so getParam("sp_is_first", true) returns a Boolean. A
     * key stored under a different type makes the SharedPreferences getter throw
     * ClassCastException.
     */
    public static Object getParam(String key, Object def) {
        SharedPreferences sp = sp();
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }
}
