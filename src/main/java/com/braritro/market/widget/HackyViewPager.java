/*
 * mLocked turns off both intercepting and handling touches, so a locked pager cannot be swiped and
 * its children get every event.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be locked against swiping and ignores the touch errors that zoomable
 * children cause.
 */
public class HackyViewPager extends ViewPager {

    private boolean mLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, the pager declines to intercept, so gestures stay with the child under the
        // finger.
        if (mLocked) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Locked, the event is not consumed here.
        return !mLocked && super.onTouchEvent(ev);
    }
}
