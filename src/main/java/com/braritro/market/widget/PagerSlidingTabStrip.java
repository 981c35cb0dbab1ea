/*
 * setViewPager adds a page listener that keeps mCurrentPosition and mCurrentPositionOffset in step
 * with the pager. That listener redraws the indicator while scrolling, restyles and centres the
 * tabs on selection, and then forwards each event to the delegate listener. notifyDataSetChanged
 * rebuilds one TextView per adapter page, and applyTabLayout gives them their widths. onDraw
 * paints the underline and an indicator that slides between the current tab and the next.
 * setTabType and setTabLimitCount only store their values, so they should be called before the
 * tabs are built.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.util.UiUtils;

/**
 * The tabs of a ViewPager: one text tab per page (type 1 also shows the page's icon from a
 * PagerSlidingTabProvider), an indicator under the current page, a divider and an underline.
 * Tabs share the width when expanded, at most tabLimitCount of them on screen at once.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface PagerSlidingTabProvider {
        int getPageIconResource(int position);
    }

    public interface OnTabClickListener {
        void onTabClick(View tab, int position, int currentPosition);
    }

    /**
     * The scroll view's only child; each child index matches a page position.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private OnTabClickListener mOnTabClickListener;
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 of the way from the current page toward the next, as onPageScrolled
     * reports it.
     */
    private float mCurrentPositionOffset;
    private int mTextColor = 0xFFFFFFFF;
    private int mIndicatorColor = 0xFFFFFFFF;
    /**
     * ARGB values: white text and indicator, and a divider in black at about 10% opacity (0x1A of
     * 0xFF).
     */
    private int mDividerColor = 0x1A000000;
    private int mUnderlineHeight = UiUtils.getPixels(2);
    private int mIndicatorHeight = UiUtils.getPixels(3);
    private int mTabPadding = UiUtils.getPixels(16);
    private boolean mShouldExpand = true;
    private int mTabType;
    private int mTabLimitCount;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to the strip's width, so weighted expanded
        // tabs can share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and without this line the underline and indicator
        // would never be painted.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // The listener is added, not set, so each call of setViewPager adds one more listener.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                // Invalidating each scroll step moves the indicator with the finger.
                invalidate();
                if (mDelegatePageListener != null) mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentPositionOffset = 0;
                // The text alpha and the centring scroll change only when a page is selected, not
                // during the drag.
                updateTabStyles();
                scrollToTab(position);
                if (mDelegatePageListener != null) mDelegatePageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegatePageListener != null) mDelegatePageListener.onPageScrollStateChanged(state);
            }
        });
        // Starting from the pager's current item puts the indicator on the page already shown.
        mCurrentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /** Builds the tabs again from the adapter's titles and icons. */
    public void notifyDataSetChanged() {
        // Every tab is recreated, so the click listeners and styles are rebuilt too; with no pager
        // or adapter the strip stays empty.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The icon appears only for type 1 with an adapter that provides icons, and an icon id
            // of 0 or less means none.
            if (mTabType == 1 && adapter instanceof PagerSlidingTabProvider) {
                int icon = ((PagerSlidingTabProvider) adapter).getPageIconResource(i);
                if (icon > 0) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                    tab.setCompoundDrawablePadding(UiUtils.getPixels(4));
                }
            }
            // The current item is read before switching, so the click listener learns both the old
            // and the tapped position. Tapping the current tab still calls setCurrentItem.
            tab.setOnClickListener(v -> {
                int current = mPager.getCurrentItem();
                if (mOnTabClickListener != null) mOnTabClickListener.onTabClick(v, position, current);
                mPager.setCurrentItem(position);
            });
            mTabsContainer.addView(tab);
        }
        applyTabLayout();
        updateTabStyles();
    }

    /** Takes the tab titles again (a page changed its title). */
    public void notifyTabTitleChanged() {
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) return;
        // The loop is bounded by both counts, so a page-count change only updates the overlap; new
        // pages need notifyDataSetChanged.
        for (int i = 0; i < mTabsContainer.getChildCount() && i < adapter.getCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setText(adapter.getPageTitle(i));
        }
    }

    public View getTab(int position) {
        return mTabsContainer.getChildAt(position);
    }

    private void applyTabLayout() {
        int count = mTabsContainer.getChildCount();
        int visible = mTabLimitCount > 0 ? Math.min(count, mTabLimitCount) : count;
        // Before the first layout the width is 0, so the screen width stands in until
        // onSizeChanged lays the tabs out again.
        int width = getWidth() > 0 ? getWidth() : UiUtils.getScreenWidth();
        for (int i = 0; i < count; i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            LinearLayout.LayoutParams lp;
            // Fixed widths apply only when there are more tabs than the limit. With 6 tabs, a
            // limit of 4 and 1080 px, each tab is 270 px wide and the strip scrolls. Otherwise
            // tabs share the width by weight when expanding, or wrap their text.
            if (mTabLimitCount > 0 && count > mTabLimitCount) {
                lp = new LinearLayout.LayoutParams(width / visible, LayoutParams.MATCH_PARENT);
            } else if (mShouldExpand) {
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            tab.setLayoutParams(lp);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(mTextColor);
            // The current tab is fully opaque and the others are shown at 70%.
            tab.setAlpha(i == mCurrentPosition ? 1f : 0.7f);
        }
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        // The tab is centred: with a 1080-wide strip and a 270-wide tab at left 900, the scroll
        // goes to 900 − 405 = 495; negative results are clamped to 0.
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the limited mode depends on the strip's width. Posting defers the new layout until
        // after the current layout pass.
        if (mTabLimitCount > 0 && w != oldw) post(this::applyTabLayout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mDividerColor);
        // The underline runs the full width of the tab container along the bottom edge, in the
        // divider colour.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) return;
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // With the current tab at 0–270, the next at 270–540 and an offset of 0.5, the indicator
        // spans 135–405.
        if (next != null && mCurrentPositionOffset > 0) {
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        mPaint.setColor(mIndicatorColor);
        // Drawn after the underline, the indicator covers it where they overlap.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }

    public void setTextColor(int color) {
        mTextColor = color;
        // Only the text colour is reapplied; the alpha still follows the current position.
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        mUnderlineHeight = height;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Applied at once to the tabs already built.
        applyTabLayout();
    }

    public void setTabPaddingLeftRight(int padding) {
        mTabPadding = padding;
        applyTabLayout();
    }

    /** 1: tabs show their page icon beside the title. */
    public void setTabType(int type) {
        // Takes effect at the next notifyDataSetChanged.
        mTabType = type;
    }

    public void setTabLimitCount(int count) {
        // Used at the next applyTabLayout, run by notifyDataSetChanged, a size change or the
        // expand and padding setters.
        mTabLimitCount = count;
    }
}
