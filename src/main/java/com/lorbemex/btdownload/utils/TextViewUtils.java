/*
 * Turns a string resource into TextView text with one clickable, optionally underlined range that
 * forwards taps to a listener; sp2px converts sp values to pixels using the display's scaled
 * density.
 */
package com.lorbemex.btdownload.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorbemex.btdownload.BasicApp;

public class TextViewUtils {

    public static void setSpan(TextView textView, int resId, boolean needUnderLine, int color, int start, int end, View.OnClickListener listener) {

        Context context = BasicApp.getContext();

        textView.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent)); //设置点击后的颜色为透明，否则会一直出现高亮
        String text = context.getString(resId);

        SpannableString spannableString = new SpannableString(text);

        // A negative start or end stands for the start or end of the string, so -1 and -1 make the
        // whole text clickable; end must still not exceed the text length.
        if (start <= -1) {
            start = 0;
        }
        if (end <= -1) {
            end = text.length();
        }

        // onClick does nothing when listener is null.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // -1 selects Color.BLUE; any other value is read as a color resource id, not as a
                // color value.
                ds.setColor(color == -1 ? Color.BLUE : ContextCompat.getColor(context, color));
                ds.setUnderlineText(needUnderLine);
            }
        };

        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置超链接
        // 1)SPAN_INCLUSIVE_EXCLUSIVE：前面包含后面不包含。即：在指定范围的前端点输入字符时，会应用新样式；而在后端点输入字符时，不会应用新样式。
        // 2)SPAN_INCLUSIVE_INCLUSIVE：前后都包含。即：在指定范围的两端点输入字符时，均会应用新样式。
        // 3)SPAN_EXCLUSIVE_EXCLUSIVE：前后都不包含。即：在指定范围的两端点输入字符时，均不会应用新样式。
        // 4)SPAN_EXCLUSIVE_INCLUSIVE：前面不包含后面包含。即：在指定范围的前端点输入字符时，不会应用新样式；而在后端点输入字符时，会应用新样式。

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件

    }

    private static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;    //字体的缩放密度
        // Adding 0.5 before the int cast rounds to the nearest pixel: 14sp at a scale of 1.75
        // gives 24.5, plus 0.5 is 25.0, so the result is 25.
        return (int) (spValue * scale + 0.5F);
    }

}
