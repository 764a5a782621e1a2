// Stand-in for the maker's core library (com.dzh.xbqcore): starts the consent-gated analytics SDKs (here: only a flag).
package com.dzh.xbqcore.utils;

import android.content.Context;

public class UtilInitial {

    private static volatile boolean started;

    /** Keeps the Context for the other utils and marks the SDKs as started; nothing else. */
    public static void init(Context context) {
        ContextHolder.set(context);
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
