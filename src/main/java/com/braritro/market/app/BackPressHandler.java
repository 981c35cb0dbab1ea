package com.braritro.market.app;

/**
 * A screen that handles the back key itself; answers whether it did.
 */
public interface BackPressHandler {
    boolean handleBackPress();
}
