package com.braritro.market.model;

/**
 * A headline.
 */
public class NewHeadLine extends SimpleEntity {
}
