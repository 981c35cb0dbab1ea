/*
 * Holds a brand's child entities and its product count as read, with plain getters.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * A product brand with its series.
 */
public class ProductBrand extends SimpleEntity {
    List<Entity> childList;
    int productNum;

    public List<Entity> getChildList() {
        return childList;
    }

    public int getProductNum() {
        return productNum;
    }
}
