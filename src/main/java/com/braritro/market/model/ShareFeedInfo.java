package com.braritro.market.model;

import java.util.List;

/**
 * What a shared link shows: title, logo and pictures.
 */
public class ShareFeedInfo extends SimpleEntity {
    String sourceName;
    int isDiscovery;
    List<String> imgList;

    public String getSourceName() {
        return sourceName;
    }

    public int getIsDiscovery() {
        return isDiscovery;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
