package com.braritro.market.model;

/**
 * A card of links.
 */
public class LinkCard extends SimpleEntity {
}
