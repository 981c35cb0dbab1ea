package com.braritro.market.model;

/**
 * A subscription (dyh).
 */
public class DyhModel extends SimpleEntity {
}
