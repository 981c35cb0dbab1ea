/*
 * Forwards every scroll change and over-scroll to at most one listener, after the platform's own
 * handling has run.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollView that reports its scroll position and over-scrolls.
 */
public class ScrollView extends android.widget.ScrollView {

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    private OnScrollListener mOnScrollListener;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets the new offsets first, then the old ones. Nothing is forwarded while
        // no listener is set.
        if (mOnScrollListener != null) mOnScrollListener.onScroll(l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The base handling applies the clamped position before the listener is told.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mOnScrollListener != null) mOnScrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
