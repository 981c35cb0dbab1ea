package com.braritro.market.model;

/**
 * A local row of a list that carries only its kind (itemType), such as a header among results.
 */
public class DataItem extends SimpleEntity {
    int itemType;

    public DataItem() {
    }

    public DataItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
