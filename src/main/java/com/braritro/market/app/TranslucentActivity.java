package com.braritro.market.app;

/**
 * A screen drawn under the system bars.
 */
public interface TranslucentActivity {
    /** Whether the screen is drawn under the navigation bar too. */
    boolean isNavigationBarTranslucent();
}
