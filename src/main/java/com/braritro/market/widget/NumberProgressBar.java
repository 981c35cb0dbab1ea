/*
 * Has only the constructor with attributes, so it is inflated from XML rather than built in code.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A thin horizontal progress bar (0 to 100).
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 makes the progress a percentage.
        setMax(100);
    }
}
