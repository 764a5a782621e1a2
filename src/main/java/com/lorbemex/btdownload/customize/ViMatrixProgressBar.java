/*
 * Horizontal-style progress bar whose maximum is fixed at 100 in both constructors.
 */
package com.lorbemex.btdownload.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度 0-100。
 */
public class ViMatrixProgressBar extends ProgressBar {

    public ViMatrixProgressBar(Context context) {
        this(context, null);
    }

    public ViMatrixProgressBar(Context context, AttributeSet attrs) {
        // The third argument picks the horizontal default style attribute instead of the spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
