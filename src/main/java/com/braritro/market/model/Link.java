package com.braritro.market.model;

/**
 * A link.
 */
public class Link extends SimpleEntity {
}
