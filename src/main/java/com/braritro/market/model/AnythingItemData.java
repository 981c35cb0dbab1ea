/*
 * Describes one catalog item as an immutable value that is read from JSON with Gson and passed
 * between components as a Parcelable, exposing it through the shared Entity interface. The
 * abstract getters hold the raw fields under their JSON keys. The Entity methods turn those fields
 * into display values, mapping blank strings to null and falling back from one field to another.
 * Helpers append size suffixes to the logo and image addresses to build thumbnail addresses.
 * Instances come from Builder, through newBuilder or toBuilder, or from the adapter returned by
 * typeAdapter.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AnythingItemData implements Entity, Parcelable {

    /**
     * Pre-fills both lists with empty lists and the block status with 0, so those non-nullable
     * members have values when the caller sets only the others.
     */
    public static Builder newBuilder() {
        return new $$AutoValue_AnythingItemData.Builder()
                .setImageUrls(Collections.EMPTY_LIST)
                .setTags(Collections.EMPTY_LIST)
                .setBlockStatus(0);
    }

    public static TypeAdapter<AnythingItemData> typeAdapter(Gson gson) {
        return new $AutoValue_AnythingItemData.GsonTypeAdapter(gson);
    }

    @SerializedName("id")
    public abstract String getItemId();

    @SerializedName("title")
    public abstract String getItemTitle();

    @SerializedName("url")
    public abstract String getItemUrl();

    @SerializedName("description")
    public abstract String getItemDescription();

    /**
     * Non-nullable; newBuilder defaults it to an empty list.
     */
    @SerializedName("imageUrls")
    public abstract List<String> getImageUrls();

    @SerializedName("itemLogo")
    @Nullable
    public abstract String getItemLogo();

    /**
     * A single comma-separated string of image addresses, unlike getImageUrls; it feeds the
     * thumbnail lists below.
     */
    @SerializedName("itemImages")
    @Nullable
    public abstract String getItemImages();

    @SerializedName("categoryTag")
    @Nullable
    public abstract String getCategoryTag();

    @SerializedName("categoryColor")
    @Nullable
    public abstract String getCategoryColor();

    @SerializedName("platform")
    @Nullable
    public abstract String getPlatform();

    @SerializedName("rank")
    @Nullable
    public abstract Integer getRank();

    @SerializedName("tags")
    public abstract List<String> getTags();

    @SerializedName("sourceUrl")
    @Nullable
    public abstract String getSourceUrl();

    @SerializedName("layoutType")
    @Nullable
    public abstract String getLayoutType();

    /**
     * Its JSON key is block_status, unlike the camel-case keys above; it is 0 when built through
     * newBuilder without a value.
     */
    @SerializedName("block_status")
    public abstract int getBlockStatus();

    public abstract Builder toBuilder();

    /**
     * Returns null or blank input unchanged. A name ending in .gif, in any letter case, gets
     * .s.jpg and every other name gets .xs.jpg, so a.GIF becomes a.GIF.s.jpg and a.png becomes
     * a.png.xs.jpg.
     */
    private static String toThumbnailXs(@Nullable String original) {
        if (original == null || original.trim().isEmpty()) return original;
        return original.toLowerCase().endsWith(".gif")
                ? original + ".s.jpg"
                : original + ".xs.jpg";
    }

    /**
     * Uses the same blank handling as toThumbnailXs but always appends .s.jpg, with no gif case.
     */
    private static String toThumbnailS(@Nullable String original) {
        if (original == null || original.trim().isEmpty()) return original;
        return original + ".s.jpg";
    }

    /**
     * Splits getItemImages on commas, trims each part and drops empty ones. With isGifXs set, gif
     * names get .s.jpg instead of the suffix, so " a.gif, ,b.png" with .xs.jpg gives [a.gif.s.jpg,
     * b.png.xs.jpg]. When there are no images it returns the shared immutable empty list, so
     * callers must not add to that result.
     */
    private List<String> getImageListWithSuffix(String suffix, boolean isGifXs) {
        String itemImages = getItemImages();
        if (itemImages == null || itemImages.trim().isEmpty()) {
            return Collections.emptyList();
        }
        List<String> images = new ArrayList<>();
        String[] imageArray = itemImages.split(",");
        for (String image : imageArray) {
            image = image.trim();
            if (!image.isEmpty()) {
                if (isGifXs && image.toLowerCase().endsWith(".gif")) {
                    images.add(image + ".s.jpg");
                } else {
                    images.add(image + suffix);
                }
            }
        }
        return images;
    }

    @Override
    public String getEntityType() {
        return "anything_item";
    }

    @Override
    public int getEntityTypeId() {
        return 111122096;
    }

    @Nullable
    @Override
    public String getTitle() {
        // Blank titles are reported as null, the same as missing ones; getDescription follows the
        // same rule.
        String itemTitle = getItemTitle();
        if (itemTitle == null || itemTitle.trim().isEmpty()) {
            return null;
        }
        return itemTitle;
    }

    @Nullable
    @Override
    public String getDescription() {
        String itemDescription = getItemDescription();
        if (itemDescription == null || itemDescription.trim().isEmpty()) {
            return null;
        }
        return itemDescription;
    }

    @Nullable
    @Override
    public String getSubTitle() {
        // Platform wins whenever it is non-null, even if blank; otherwise the category tag is
        // used, and it may also be null.
        return getPlatform() != null ? getPlatform() : getCategoryTag();
    }

    @Nullable
    @Override
    public String getPic() {
        // Prefers a non-blank logo, then the first entry of getImageUrls, else null; getLogo
        // returns this same value.
        String itemLogo = getItemLogo();
        if (itemLogo != null && !itemLogo.trim().isEmpty()) {
            return itemLogo;
        }
        if (getImageUrls() != null && !getImageUrls().isEmpty()) {
            return getImageUrls().get(0);
        }
        return null;
    }

    @Nullable
    public String getItemLogoThumbnail() {
        return toThumbnailS(getItemLogo());
    }

    @Nullable
    public String getItemLogoThumbnailXs() {
        return toThumbnailXs(getItemLogo());
    }

    @Nullable
    @Override
    public String getLogo() {
        return getPic();
    }

    /**
     * Medium thumbnails for every listed image, gif or not.
     */
    public List<String> getImageListThumbnails() {
        return getImageListWithSuffix(".s.jpg", false);
    }

    /**
     * Small thumbnails, except that gif images use the .s.jpg size.
     */
    public List<String> getImageListThumbnailsXs() {
        return getImageListWithSuffix(".xs.jpg", true);
    }

    @Nullable
    @Override
    public Long getDateline() {
        // No date is kept for these items; getLastUpdate returns null the same way.
        return null;
    }

    @Nullable
    @Override
    public Long getLastUpdate() {
        return null;
    }

    @Nullable
    @Override
    public String getUrl() {
        // Falls back to sourceUrl when the item URL is null or blank, so the result is null only
        // when the item URL is empty and sourceUrl is null.
        String itemUrl = getItemUrl();
        if (itemUrl == null || itemUrl.trim().isEmpty()) {
            return getSourceUrl();
        }
        return itemUrl;
    }

    @Nullable
    @Override
    public ExtraData getExtraData() {
        return null;
    }

    @Nullable
    @Override
    public Integer getEntityFixed() {
        return null;
    }

    @Nullable
    @Override
    public String getEntityId() {
        // The entity id and getId both return the raw item id.
        return getItemId();
    }

    @Override
    public String getEntityTypeName() {
        return "anything_item";
    }

    @Nullable
    @Override
    public String getId() {
        return getItemId();
    }

    @Nullable
    @Override
    public String getEntityTemplate() {
        return getLayoutType() != null ? getLayoutType() : null;
    }

    /**
     * Setters return the builder for chaining, and build creates the instance; only the two lists
     * and the block status get defaults in newBuilder.
     */
    public static abstract class Builder {

        public abstract Builder setItemId(String value);

        public abstract Builder setItemTitle(String value);

        public abstract Builder setItemUrl(String value);

        public abstract Builder setItemDescription(String value);

        public abstract Builder setImageUrls(List<String> value);

        public abstract Builder setItemLogo(String value);

        public abstract Builder setItemImages(String value);

        public abstract Builder setCategoryTag(String value);

        public abstract Builder setCategoryColor(String value);

        public abstract Builder setPlatform(String value);

        public abstract Builder setRank(Integer value);

        public abstract Builder setTags(List<String> value);

        public abstract Builder setSourceUrl(String value);

        public abstract Builder setLayoutType(String value);

        public abstract Builder setBlockStatus(int value);

        public abstract AnythingItemData build();
    }
}
