package com.braritro.market.view.base;

/** A screen with a collapsing header, whose collapsed title its pages set as they scroll. */
public interface HeaderScrollable {
    void setCollapsedTitle(String title);

    /** How opaque the header is (0 clear, 1 solid), as the page scrolls under it. */
    void setHeaderAlpha(float alpha);

    /** The title of the screen (the page shown under its header). */
    void updateTitle(String title);
}
