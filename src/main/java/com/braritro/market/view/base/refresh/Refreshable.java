package com.braritro.market.view.base.refresh;

/** A page that can reload its content, showing the refresh indicator when asked to. */
public interface Refreshable {
    void refresh(boolean showIndicator);
}
