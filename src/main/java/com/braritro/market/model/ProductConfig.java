package com.braritro.market.model;

/**
 * A product's specifications: configData is a JSON object of cards, each a group of items.
 */
public class ProductConfig extends SimpleEntity {
    String configData;

    public String getConfigData() {
        return configData;
    }
}
