package com.braritro.market.model;

/**
 * A subscription logo card.
 */
public class DyhLogoCard extends SimpleEntity {
}
