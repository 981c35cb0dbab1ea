package com.braritro.market.widget.slidr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The view pager of the tabbed pages; it knows whether it is idle, dragged or settling. */
public class ScrollStateViewPager extends ViewPager {
    private int mCurrentState = SCROLL_STATE_IDLE;

    public ScrollStateViewPager(Context context) {
        this(context, null);
    }

    public ScrollStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mCurrentState = state;
            }
        });
    }

    /** SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING. */
    public int getCurrentState() {
        return mCurrentState;
    }
}
