package com.braritro.market.model;

/**
 * A message of a live topic.
 */
public class LiveMessage extends SimpleEntity {
}
