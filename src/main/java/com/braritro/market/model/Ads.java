package com.braritro.market.model;

/**
 * An ad slot's item.
 */
public class Ads extends SimpleEntity {
    String uid;
    String adsType;

    public String getUid() {
        return uid;
    }

    public String getAdsType() {
        return adsType;
    }
}
