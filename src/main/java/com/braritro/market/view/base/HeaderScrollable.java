package com.braritro.market.view.base;

/** A screen with a collapsing header, whose collapsed title its pages set as they scroll. */
public interface HeaderScrollable {
    void setCollapsedTitle(String title);
}
