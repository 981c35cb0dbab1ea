package com.braritro.market.model;

/**
 * An app of an album with its place, as the album's new order is sent.
 */
public class SimpleAlbumItem {
    private String packageName;
    private int displayOrder;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
