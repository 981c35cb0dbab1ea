/*
 * Holds one app of an album: its ids, package, note, logo, source, download url with its md5,
 * display order and version code. Builder writes into a fresh AlbumItem or into what copy()
 * returns. Each setX method delegates to the matching unprefixed setter, so both names set the
 * same field. createNewAlbumItem fills an item from an installed app. getLogoFile reads logoUrl as
 * a local path unless it contains a scheme separator.
 */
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
    int versionCode;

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

    /** The logo as a local file (a picked app's icon saved to the cache), or null for an address. */
    public java.io.File getLogoFile() {
        return logoUrl == null || logoUrl.contains("://") ? null : new java.io.File(logoUrl);
    }

    /** An album item of an installed app, to be added to an album. */
    public static AlbumItem createNewAlbumItem(MobileApp app) {
        // Only the package, the app name as title and displayOrder 1 are set; albumId, apkId,
        // note, logoUrl and versionCode keep their defaults.
        return builder().setPackageName(app.getPackageName()).setTitle(app.getAppName()).setDisplayOrder(1).build();
    }

    public static Builder builder() {
        // Same as newBuilder(): a builder over a new, empty AlbumItem.
        return newBuilder();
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

        /**
         * url is a field inherited from SimpleEntity.
         */
        public Builder url(String value) {
            model.url = value;
            return this;
        }

        public Builder displayOrder(int value) {
            model.displayOrder = value;
            return this;
        }

        /**
         * The setX methods below are aliases: setAlbumId("7") and albumId("7") have the same
         * effect.
         */
        public Builder setAlbumId(String value) {
            return albumId(value);
        }

        public Builder setPackageName(String value) {
            return packageName(value);
        }

        public Builder setTitle(String value) {
            return title(value);
        }

        public Builder setNote(String value) {
            return note(value);
        }

        public Builder setLogoUrl(String value) {
            return logoUrl(value);
        }

        public Builder setDisplayOrder(int value) {
            return displayOrder(value);
        }

        /**
         * versionCode has only this setter; it has no unprefixed form.
         */
        public Builder setVersionCode(int value) {
            model.versionCode = value;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public AlbumItem build() {
            return model;
        }
    }
}
