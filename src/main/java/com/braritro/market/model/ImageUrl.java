/*
 * Each instance is one cell of a picture grid. It is either a real picture or one of two marker
 * cells, whose source and compressed urls both hold a fixed key. Every create overload ends at the
 * seven-field constructor and fills what it lacks with null or 0. The fields are final, so a
 * change goes through toBuilder and build, which give a new instance. getEntityType tells marker
 * cells from pictures by sourceUrl. Instances cross Android components as Parcelables, written and
 * read in one fixed field order.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A picture of a feed or a draft: its source (local path or url), its compressed copy, the folder
 * it is uploaded to, and the video and flags of a live photo.
 */
public class ImageUrl implements Parcelable {
    /**
     * getEntityType compares sourceUrl with these two keys to tell the grid's add cells from
     * pictures.
     */
    private static final String ADD_IMAGE = "add_image_button";
    private static final String ADD_VIDEO = "add_video_button";

    private final String sourceUrl;
    private final String compressedUrl;
    private final String uploadDir;
    private final int hdrSign;
    private final String liveVideoUrl;
    private final int livePhotoEnable;
    private final int livePhotoSoundEnable;

    private ImageUrl(String sourceUrl, String compressedUrl, String uploadDir, int hdrSign,
                     String liveVideoUrl, int livePhotoEnable, int livePhotoSoundEnable) {
        this.sourceUrl = sourceUrl;
        this.compressedUrl = compressedUrl;
        this.uploadDir = uploadDir;
        this.hdrSign = hdrSign;
        this.liveVideoUrl = liveVideoUrl;
        this.livePhotoEnable = livePhotoEnable;
        this.livePhotoSoundEnable = livePhotoSoundEnable;
    }

    public static ImageUrl create(String sourceUrl, String compressedUrl) {
        return create(sourceUrl, compressedUrl, null);
    }

    public static ImageUrl create(String sourceUrl, String compressedUrl, String uploadDir) {
        return create(sourceUrl, compressedUrl, uploadDir, 0, null, 0, 0);
    }

    public static ImageUrl create(String sourceUrl, String compressedUrl, String uploadDir, int hdrSign,
                                  String liveVideoUrl, int livePhotoEnable, int livePhotoSoundEnable) {
        return new ImageUrl(sourceUrl, compressedUrl, uploadDir, hdrSign, liveVideoUrl, livePhotoEnable, livePhotoSoundEnable);
    }

    /** Pairs each source url with the thumbnail of the same index, where there is one. */
    public static List<ImageUrl> from(String[] sourceUrls, String[] compressedUrls) {
        List<ImageUrl> list = new ArrayList<>();
        // A null source array gives an empty list.
        if (sourceUrls == null) return list;
        for (int i = 0; i < sourceUrls.length; i++) {
            // Thumbnails pair by index. Sources [a, b, c] with thumbnails [x] give (a, x), (b,
            // null), (c, null). A null thumbnail array gives null for every entry, and extra
            // thumbnails are ignored.
            String compressed = compressedUrls != null && i < compressedUrls.length ? compressedUrls[i] : null;
            list.add(create(sourceUrls[i], compressed));
        }
        return list;
    }

    /** Pictures at the urls, each its own source and compressed copy. */
    public static List<ImageUrl> from(List<String> urls) {
        List<ImageUrl> list = new ArrayList<>();
        // Each url serves as both the source and the compressed copy; a null list gives an empty
        // list.
        if (urls != null) for (String url : urls) list.add(create(url, url));
        return list;
    }

    /** The "add a picture" cell of a picture grid. */
    public static ImageUrl createAddImageButton() {
        // The key fills both urls, and because getEntityType reads sourceUrl it returns 1 for this
        // cell.
        return create(ADD_IMAGE, ADD_IMAGE);
    }

    /** The "add a video" cell of a picture grid. */
    public static ImageUrl createAddVideoButton() {
        return create(ADD_VIDEO, ADD_VIDEO);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getCompressedUrl() {
        return compressedUrl;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    /** The HDR sign of the picture (0 when it has none). */
    public int getHDRSign() {
        return hdrSign;
    }

    public String getLiveVideoUrl() {
        return liveVideoUrl;
    }

    public int getLivePhotoEnable() {
        return livePhotoEnable;
    }

    public int getLivePhotoSoundEnable() {
        return livePhotoSoundEnable;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String sourceUrl;
        private String compressedUrl;
        private String uploadDir;
        private int hdrSign;
        private String liveVideoUrl;
        private int livePhotoEnable;
        private int livePhotoSoundEnable;

        /**
         * All seven fields are copied, so setters change only this Builder and never the ImageUrl
         * it came from.
         */
        Builder(ImageUrl url) {
            sourceUrl = url.sourceUrl;
            compressedUrl = url.compressedUrl;
            uploadDir = url.uploadDir;
            hdrSign = url.hdrSign;
            liveVideoUrl = url.liveVideoUrl;
            livePhotoEnable = url.livePhotoEnable;
            livePhotoSoundEnable = url.livePhotoSoundEnable;
        }

        public Builder setSourceUrl(String value) {
            sourceUrl = value;
            return this;
        }

        public Builder setCompressedUrl(String value) {
            compressedUrl = value;
            return this;
        }

        public Builder setUploadDir(String value) {
            uploadDir = value;
            return this;
        }

        public Builder setHDRSign(int value) {
            hdrSign = value;
            return this;
        }

        public Builder setLiveVideoUrl(String value) {
            liveVideoUrl = value;
            return this;
        }

        public Builder setLivePhotoEnable(int value) {
            livePhotoEnable = value;
            return this;
        }

        public Builder setLivePhotoSoundEnable(int value) {
            livePhotoSoundEnable = value;
            return this;
        }

        public ImageUrl build() {
            // Each call makes a new instance, so calling it twice gives two objects that are equal
            // but distinct.
            return new ImageUrl(sourceUrl, compressedUrl, uploadDir, hdrSign, liveVideoUrl, livePhotoEnable, livePhotoSoundEnable);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageUrl)) return false;
        ImageUrl other = (ImageUrl) o;
        // Compares all seven fields, the same seven that hashCode hashes, so a field added to one
        // must be added to the other.
        return livePhotoEnable == other.livePhotoEnable && livePhotoSoundEnable == other.livePhotoSoundEnable
                && Objects.equals(sourceUrl, other.sourceUrl) && Objects.equals(compressedUrl, other.compressedUrl)
                && Objects.equals(uploadDir, other.uploadDir) && hdrSign == other.hdrSign
                && Objects.equals(liveVideoUrl, other.liveVideoUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceUrl, compressedUrl, uploadDir, hdrSign, liveVideoUrl, livePhotoEnable, livePhotoSoundEnable);
    }

    @Override
    public String toString() {
        // Shows only the two urls, so two unequal instances can print alike.
        return "ImageUrl{" + sourceUrl + ", " + compressedUrl + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is four strings and three ints, interleaved. It must match the reads in
        // createFromParcel exactly, or each field after a mismatch takes its neighbour's value.
        dest.writeString(sourceUrl);
        dest.writeString(compressedUrl);
        dest.writeString(uploadDir);
        dest.writeInt(hdrSign);
        dest.writeString(liveVideoUrl);
        dest.writeInt(livePhotoEnable);
        dest.writeInt(livePhotoSoundEnable);
    }

    public static final Creator<ImageUrl> CREATOR = new Creator<ImageUrl>() {
        @Override
        public ImageUrl createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so these reads follow the write
            // order of writeToParcel.
            return new ImageUrl(in.readString(), in.readString(), in.readString(), in.readInt(),
                    in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public ImageUrl[] newArray(int size) {
            return new ImageUrl[size];
        }
    };

    /** 0 for a picture, 1 for the "add a picture" cell, 2 for the "add a video" cell. */
    public int getEntityType() {
        // The comparison is called on the constant, so a null sourceUrl gives 0 without an
        // exception. "add_video_button" fails the first test and gives 2.
        return ADD_IMAGE.equals(sourceUrl) ? 1 : ADD_VIDEO.equals(sourceUrl) ? 2 : 0;
    }

    /**
     * Sets liveVideoUrl to null and both live flags to 0, and keeps the given HDR sign.
     */
    public static ImageUrl create(String sourceUrl, String compressedUrl, String uploadDir, int hdrSign) {
        return create(sourceUrl, compressedUrl, uploadDir, hdrSign, null, 0, 0);
    }
}
