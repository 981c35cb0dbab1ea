package com.braritro.market.app;

/**
 * A page of a pager that loads its data only once it is shown (its host calls initData).
 */
public interface InitBehavior {
    void initData();
}
