package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** The frame that lays the quick actions of the post button out on an arc. */
public class ArcLayout extends FrameLayout {

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
