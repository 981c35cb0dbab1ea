package com.braritro.market.model;

/**
 * A user of a live topic.
 */
public class LiveUser extends SimpleEntity {
}
