package com.braritro.market.model;

/**
 * A live topic.
 */
public class Live extends SimpleEntity {
}
