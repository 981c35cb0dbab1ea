package com.braritro.market.view.base;

/** The view side of a screen's contract; each contract adds its callbacks. */
public interface BaseView {
}
