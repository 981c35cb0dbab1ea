package com.braritro.market.view.base.refresh;

import androidx.viewpager.widget.ViewPager;

/** Marks a page that holds a pager of fragment pages. */
public interface ViewPagerFragment {

    /** Shows the pager's page at the given position. */
    void setCurrentItem(int page);

    /** The pager, or null before the page's views exist. */
    default ViewPager obtainViewPage() {
        return getViewPager();
    }

    /** The same pager under the name of the older pages. */
    default ViewPager getViewPager() {
        return null;
    }
}
