package com.braritro.market.view.base.refresh;

/** Marks a page that holds a pager of fragment pages. */
public interface ViewPagerFragment {
}
