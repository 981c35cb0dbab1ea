package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The row of a feed's actions: like, reply, share (as FeedActionView2 shows them). */
public class FeedActionView extends FeedActionView2 {

    public FeedActionView(Context context) {
        super(context);
    }

    public FeedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
