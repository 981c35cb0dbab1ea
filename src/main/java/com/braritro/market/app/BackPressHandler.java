package com.braritro.market.app;

/**
 * A screen that handles the back key itself; answers whether it did.
 */
public interface BackPressHandler {
    default boolean handleBackPress() {
        return handleBack();
    }

    /** The name that the v2 album page gives it. */
    default boolean handleBack() {
        return false;
    }
}
