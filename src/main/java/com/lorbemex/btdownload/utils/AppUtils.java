/*
 * Focuses an EditText and asks the input method to show the soft keyboard for it.
 */
package com.lorbemex.btdownload.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AppUtils {

    public static void showSoftInput(Activity activity, EditText editText) {
        // Both focus flags are set so requestFocus can succeed on a view that was not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 等输入框所在窗口显示后再弹出
            editText.post(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        }
    }
}
