package com.braritro.market.model;

/**
 * A forwarded feed.
 */
public class ForwardFeed extends SimpleEntity {
}
