package com.braritro.market.view.base.refresh;

/** A page whose content can be scrolled back to its top, e.g. when its tab is tapped again. */
public interface ScrollableFragment {
    void scrollToTop(boolean fast);
}
