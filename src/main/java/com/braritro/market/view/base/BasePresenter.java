package com.braritro.market.view.base;

/** The presenter side of a screen's contract; each contract adds its requests. */
public interface BasePresenter {
}
