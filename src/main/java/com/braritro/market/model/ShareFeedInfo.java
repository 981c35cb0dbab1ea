/*
 * Models what a shared link shows and builds one field by field. newBuilder() starts from an empty
 * model, while newBuilder(source) starts from a shallow copy, so the setters leave the source
 * alone but share its imgList. Each setter writes straight into the model, and build() hands back
 * that same instance, so setter calls made after build() change the built object.
 */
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

    /** Whether the link is an app's page (a discovery) rather than a plain link. */
    public boolean isDiscovery() {
        // Any positive value counts: 1 or 2 gives true, 0 or a negative value gives false.
        return isDiscovery > 0;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public static Builder newBuilder() {
        return new Builder(new ShareFeedInfo());
    }

    public static Builder newBuilder(ShareFeedInfo source) {
        // The copy comes from SimpleEntity.copy(), a clone, so lists and nested objects stay
        // shared with the source.
        return new Builder(source.<ShareFeedInfo>copy());
    }

    public static final class Builder {
        private final ShareFeedInfo model;

        Builder(ShareFeedInfo model) {
            this.model = model;
        }

        public Builder setLogo(String value) {
            model.logo = value;
            return this;
        }

        public Builder setTitle(String value) {
            model.title = value;
            return this;
        }

        public Builder setUrl(String value) {
            model.url = value;
            return this;
        }

        public Builder setEntityType(String value) {
            model.entityType = value;
            return this;
        }

        public Builder setIsDiscovery(int value) {
            model.isDiscovery = value;
            return this;
        }

        public ShareFeedInfo build() {
            return model;
        }
    }
}
