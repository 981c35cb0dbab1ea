package com.braritro.market.model;

/**
 * A question feed.
 */
public class FeedQuestion extends SimpleEntity {
}
