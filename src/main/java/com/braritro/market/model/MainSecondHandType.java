package com.braritro.market.model;

/**
 * A second-hand category of the main page.
 */
public class MainSecondHandType extends SimpleEntity {
}
