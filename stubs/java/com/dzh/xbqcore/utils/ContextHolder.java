// Stand-in for the maker's core library (com.dzh.xbqcore): holds the application Context for its utils.
package com.dzh.xbqcore.utils;

import android.content.Context;

/**
 * Set by BaseActivity.onCreate and UtilInitial.init; the utils read it (null before either ran).
 */
public class ContextHolder {

    private static volatile Context context;

    public static void set(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context get() {
        return context;
    }
}
