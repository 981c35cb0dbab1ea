package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** The page dots of a picture pager. */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
