package com.braritro.market.model;

/**
 * A card of top items.
 */
public class TopGroupCard extends SimpleEntity {
}
