package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** The row of a feed's actions in the newer lists. */
public class FeedActionView2 extends LinearLayout {

    public FeedActionView2(Context context) {
        super(context);
    }

    public FeedActionView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
