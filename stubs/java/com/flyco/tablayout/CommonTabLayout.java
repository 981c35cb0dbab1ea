/*
 * Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), which no registry serves:
 * a row of tabs made from CustomTabEntity items (each a frame holding its title, tv_tab_title),
 * the selected one in its colour over an indicator line; a tap selects a tab and the listener
 * hears selections and reselections. Only the members that the app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    private final LinearLayout mTabsContainer;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private float mTextSize = 14;
    private int mIndicatorColor;
    private int mTextSelectColor = 0xFF000000;
    private int mTextUnselectColor = 0x8A000000;
    private final Paint mPaint = new Paint();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Accepts an empty list and uses only each entry's title; FlycoTabLayout throws
     * IllegalStateException on a null or empty list and also shows each entry's selected and
     * unselected icons.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setId(R.id.tv_tab_title);
            title.setText(tabs.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            int position = i;
            tab.setOnClickListener(v -> {
                if (mCurrentTab == position) {
                    if (mListener != null) mListener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (mListener != null) mListener.onTabSelect(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView title = mTabsContainer.getChildAt(i).findViewById(R.id.tv_tab_title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            title.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentTab >= mTabsContainer.getChildCount()) return;
        android.view.View tab = mTabsContainer.getChildAt(mCurrentTab);
        float height = 2 * getResources().getDisplayMetrics().density;
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mPaint);
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** The text size of the tabs, in sp. */
    public void setTextsize(float textSize) {
        mTextSize = textSize;
        updateTabs();
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabs();
    }
}
