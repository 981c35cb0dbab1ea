package com.braritro.market.model;

/**
 * A category of apps.
 */
public class AppCategory extends SimpleEntity {
}
