package com.braritro.market.widget.slidr;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The view pager of the tabbed pages. */
public class ScrollStateViewPager extends ViewPager {

    public ScrollStateViewPager(Context context) {
        super(context);
    }

    public ScrollStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
