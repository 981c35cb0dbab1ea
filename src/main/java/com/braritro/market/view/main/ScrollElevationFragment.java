/*
 * Contract for fragments told a float ratio as scrolling changes.
 */
package com.braritro.market.view.main;

public interface ScrollElevationFragment {

    void onScrollRatioChange(float ratio);
}
