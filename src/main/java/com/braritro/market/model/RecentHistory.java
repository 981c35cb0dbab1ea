package com.braritro.market.model;

/**
 * A recently viewed item.
 */
public class RecentHistory extends SimpleEntity {
}
