package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** A frame that lets its children draw under the system bars. */
public class IgnoreInsetFrameLayout extends FrameLayout {

    public IgnoreInsetFrameLayout(Context context) {
        super(context);
    }

    public IgnoreInsetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
