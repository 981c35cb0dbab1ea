package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull-to-refresh layout over a scrolling child. */
public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

    /** The child whose scrolling decides whether a pull refreshes (default: the direct child). */
    private android.view.View scrollUpChild;

    public ScrollChildSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public android.view.View getScrollUpChild() {
        return scrollUpChild;
    }

    public void setScrollUpChild(android.view.View view) {
        scrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {
        return scrollUpChild != null ? scrollUpChild.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
