package com.braritro.market.model;

/**
 * A product's picture or video.
 */
public class ProductMedia extends SimpleEntity {
}
