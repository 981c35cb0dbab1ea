package com.braritro.market.model;

/**
 * A placeholder item of a list.
 */
public class ItemPlaceHolder extends SimpleEntity {
}
