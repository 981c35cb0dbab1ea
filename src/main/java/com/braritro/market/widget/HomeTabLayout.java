/*
 * Keeps the style values that the page sets. styleTab applies them to a tab's view and text: on
 * addTab, once for every existing tab in setup(), and on each select and unselect after setup()
 * has run. The setters only store their values and do not restyle tabs already shown. So the
 * values should be set before setup() or before tabs are added. The indicator width, bottom margin
 * and radius are only stored and returned by their getters.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip of the app home: the page sets its sizes, colours and text styles, and setup()
 * applies them; the selected tab's text is larger and in its own style.
 */
public class HomeTabLayout extends TabLayout {
    private int selectedTabIndicatorWidth;
    private int tabIndicatorMarginBottom;
    private int selectTabIndicatorRadius;
    private int selectedTabIndicatorHeight;
    /**
     * Sizes are in pixels, and a value of 0 leaves the tab's text size as it is.
     */
    private float tabTextSize;
    private float tabSelectedTextSize;
    /**
     * Starts at NORMAL, so the selected tab stays in the normal style until a style is set.
     */
    private int tabSelectedTextStyle = Typeface.NORMAL;
    private int tabMinWidth;
    private int scrollableTabMinWidth;
    private int tabPaddingStart;
    private int tabPaddingEnd;
    private int tabBackgroundResId;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectedTabIndicatorWidth() {
        return selectedTabIndicatorWidth;
    }

    public void setSelectedTabIndicatorWidth(int width) {
        selectedTabIndicatorWidth = width;
    }

    public int getTabIndicatorMarginBottom() {
        return tabIndicatorMarginBottom;
    }

    public void setTabIndicatorMarginBottom(int margin) {
        tabIndicatorMarginBottom = margin;
    }

    public int getSelectTabIndicatorRadius() {
        return selectTabIndicatorRadius;
    }

    public void setSelectTabIndicatorRadius(int radius) {
        selectTabIndicatorRadius = radius;
    }

    public int getSelectedTabIndicatorHeight() {
        return selectedTabIndicatorHeight;
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        selectedTabIndicatorHeight = height;
        // Also passed to TabLayout, so the drawn indicator uses the same height.
        super.setSelectedTabIndicatorHeight(height);
    }

    public void setTabTextColor(int normalColor, int selectedColor) {
        // The colours are handed to TabLayout's own colour handling, not to styleTab.
        setTabTextColors(normalColor, selectedColor);
    }

    public float getTabTextSize() {
        return tabTextSize;
    }

    public void setTabTextSize(float size) {
        tabTextSize = size;
    }

    public float getTabSelectedTextSize() {
        return tabSelectedTextSize;
    }

    public void setTabSelectedTextSize(float size) {
        tabSelectedTextSize = size;
    }

    public int getTabSelectedTextStyle() {
        return tabSelectedTextStyle;
    }

    public void setTabSelectedTextStyle(int style) {
        tabSelectedTextStyle = style;
    }

    public int getTabMinWidth() {
        return tabMinWidth;
    }

    public void setTabMinWidth(int width) {
        tabMinWidth = width;
    }

    public int getScrollableTabMinWidth() {
        return scrollableTabMinWidth;
    }

    public void setScrollableTabMinWidth(int width) {
        scrollableTabMinWidth = width;
    }

    public int getTabPaddingStart() {
        return tabPaddingStart;
    }

    public void setTabPaddingStart(int padding) {
        tabPaddingStart = padding;
    }

    public int getTabPaddingEnd() {
        return tabPaddingEnd;
    }

    public void setTabPaddingEnd(int padding) {
        tabPaddingEnd = padding;
    }

    public void setTabBackgroundResId(int resId) {
        tabBackgroundResId = resId;
    }

    /** Applies the set styles now and to each tab as it is added and selected. */
    public void setup() {
        // Restyling on unselect too lets the tab that lost selection return to the normal size and
        // style; a reselect changes nothing.
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                styleTab(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                styleTab(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        // Tabs added earlier were styled with whatever values were set at that time, so this pass
        // applies the current ones.
        for (int i = 0; i < getTabCount(); i++) styleTab(getTabAt(i));
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        // Styling runs after super, so the tab's isSelected already reflects setSelected. This is
        // the overload that TabLayout's other addTab methods call.
        super.addTab(tab, position, setSelected);
        styleTab(tab);
    }

    private void styleTab(Tab tab) {
        if (tab == null) return;
        View view = tab.view;
        // The mode is read when the tab is styled, so a later change of tab mode leaves the
        // existing minimum widths unchanged.
        view.setMinimumWidth(getTabMode() == MODE_SCROLLABLE ? scrollableTabMinWidth : tabMinWidth);
        // Only the start and end padding are replaced; the top and bottom padding are kept.
        view.setPadding(tabPaddingStart, view.getPaddingTop(), tabPaddingEnd, view.getPaddingBottom());
        // A resource id of 0 keeps TabLayout's own background.
        if (tabBackgroundResId != 0) view.setBackgroundResource(tabBackgroundResId);
        TextView text = findText(view);
        if (text == null) return;
        boolean selected = tab.isSelected();
        float size = selected ? tabSelectedTextSize : tabTextSize;
        if (size > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // A null typeface keeps the default family in the chosen style.
        text.setTypeface(null, selected ? tabSelectedTextStyle : Typeface.NORMAL);
    }

    /**
     * Searches the tab view depth first and returns the first TextView found, or null when there
     * is none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
