package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** The row of a feed's actions: like, reply, share. */
public class FeedActionView extends LinearLayout {

    public FeedActionView(Context context) {
        super(context);
    }

    public FeedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
