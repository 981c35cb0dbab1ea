/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which no registry serves:
 * a row of tabs titled by a ViewPager's page titles, the selected one in its colour over an
 * indicator line; a tap turns the pager, and the listener hears selections and reselections.
 * Only the members that the app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Builds one equal-width TextView per page title and recolours them when the pager's page changes,
 * drawing the indicator under the current tab. Unlike the library's HorizontalScrollView, it is a
 * plain LinearLayout, so tabs never scroll, and the indicator jumps on page selection instead of
 * sliding while the pager scrolls.
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private float mTextSize = 14;
    private float mIndicatorHeight;
    private float mIndicatorWidth;
    private int mIndicatorColor;
    private int mTextSelectColor = 0xFF000000;
    private int mTextUnselectColor = 0x8A000000;
    private final Paint mPaint = new Paint();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        notifyDataSetChanged();
    }

    /** Makes the tabs again from the pager's page titles. */
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager with no adapter gives zero tabs here, whereas the library's setViewPager throws
        // IllegalStateException for a null pager or adapter.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            int position = i;
            tab.setOnClickListener(v -> {
                if (mViewPager.getCurrentItem() == position) {
                    if (mListener != null) mListener.onTabReselect(position);
                } else {
                    mViewPager.setCurrentItem(position);
                    if (mListener != null) mListener.onTabSelect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void updateTabs() {
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTextColor(i == current ? mTextSelectColor : mTextUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicatorHeight <= 0 || mViewPager == null || getChildCount() == 0) return;
        TextView tab = (TextView) getChildAt(Math.min(mViewPager.getCurrentItem(), getChildCount() - 1));
        float height = mIndicatorHeight * getResources().getDisplayMetrics().density;
        float width = mIndicatorWidth > 0 ? mIndicatorWidth * getResources().getDisplayMetrics().density : tab.getWidth();
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, getHeight() - height, left + width, getHeight(), mPaint);
    }

    public int getTabCount() {
        return getChildCount();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** The text size of the tabs, in sp. */
    public void setTextsize(float textSize) {
        mTextSize = textSize;
        updateTabs();
    }

    public float getTextsize() {
        return mTextSize;
    }

    /** The indicator's height and width, in dp (width 0: the tab's width). */
    public void setIndicatorHeight(float height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public float getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public void setIndicatorWidth(float width) {
        mIndicatorWidth = width;
        invalidate();
    }

    public float getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabs();
    }

    public int getTextSelectColor() {
        return mTextSelectColor;
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabs();
    }

    public int getTextUnselectColor() {
        return mTextUnselectColor;
    }
}
