// Stand-in for the maker's core library (com.dzh.xbqcore): opens the library's screens.
package com.dzh.xbqcore.utils;

import android.app.Activity;
import android.content.Intent;

import com.dzh.xbqcore.ui.pay.PayActivity;

public class NavigationUtils {

    public static void goActPay(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, PayActivity.class));
        }
    }
}
