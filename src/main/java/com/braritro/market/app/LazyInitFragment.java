package com.braritro.market.app;

/**
 * A page that loads its data when it is first shown.
 */
public interface LazyInitFragment {
    void initData();
}
