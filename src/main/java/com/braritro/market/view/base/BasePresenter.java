package com.braritro.market.view.base;

/** The presenter side of a screen's contract; each contract adds its requests. */
public interface BasePresenter {

    /** Takes back the state that onSaveInstanceState kept, when the screen is recreated. */
    default void onInitPresenterState(android.os.Bundle savedInstanceState) {
    }

    default void onSaveInstanceState(android.os.Bundle outState) {
    }
}
