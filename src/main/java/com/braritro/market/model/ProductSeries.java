package com.braritro.market.model;

/**
 * A series of products.
 */
public class ProductSeries extends SimpleEntity {
}
