package com.braritro.market.model;

/**
 * An app of an album.
 */
public class AlbumItem extends SimpleEntity {
    String albumId;
    String apkId;
    String packageName;
    String note;
    String logoUrl;
    String sourceName;
    String downloadUrl;
    String downloadUrlMd5;
    int displayOrder;

    public String getAlbumId() {
        return albumId;
    }

    public String getApkId() {
        return apkId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNote() {
        return note;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadUrlMd5() {
        return downloadUrlMd5;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public static Builder newBuilder() {
        return new Builder(new AlbumItem());
    }

    public static Builder newBuilder(AlbumItem model) {
        return new Builder(model.<AlbumItem>copy());
    }

    public static final class Builder {
        private final AlbumItem model;

        Builder(AlbumItem model) {
            this.model = model;
        }

        public Builder albumId(String value) {
            model.albumId = value;
            return this;
        }

        public Builder apkId(String value) {
            model.apkId = value;
            return this;
        }

        public Builder packageName(String value) {
            model.packageName = value;
            return this;
        }

        public Builder title(String value) {
            model.title = value;
            return this;
        }

        public Builder note(String value) {
            model.note = value;
            return this;
        }

        public Builder logoUrl(String value) {
            model.logoUrl = value;
            return this;
        }

        public Builder url(String value) {
            model.url = value;
            return this;
        }

        public Builder displayOrder(int value) {
            model.displayOrder = value;
            return this;
        }

        public AlbumItem build() {
            return model;
        }
    }
}
