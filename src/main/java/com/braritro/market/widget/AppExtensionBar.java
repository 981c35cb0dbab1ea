package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** The bar of an app's extra actions under its page header. */
public class AppExtensionBar extends LinearLayout {

    public AppExtensionBar(Context context) {
        super(context);
    }

    public AppExtensionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
