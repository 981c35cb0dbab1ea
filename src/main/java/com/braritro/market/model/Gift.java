package com.braritro.market.model;

/**
 * An app's gift.
 */
public class Gift extends SimpleEntity {
}
