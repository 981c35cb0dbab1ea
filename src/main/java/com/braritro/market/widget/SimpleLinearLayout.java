/*
 * Forwards each size change of a LinearLayout to one optional listener, using the listener type
 * declared in SimpleView, so a screen can react to the layout's new and old width and height.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes.
 */
public class SimpleLinearLayout extends LinearLayout {

    private SimpleView.OnSizeChangeListener mOnSizeChangeListener;

    public SimpleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(SimpleView.OnSizeChangeListener listener) {
        mOnSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is called after the superclass, with the same four values; while it is
        // null, the default, no call is made.
        if (mOnSizeChangeListener != null) mOnSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
    }
}
