package com.braritro.market.model;

/**
 * A card of tabs.
 */
public class TabGroupCard extends SimpleEntity {
}
