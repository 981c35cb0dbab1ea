/*
 * Concrete item class that adds Parcelable support. writeToParcel writes every field in one fixed
 * order, and CREATOR reads them back in that same order to rebuild the value. The four required
 * strings and the two lists are written directly. Each nullable field is preceded by an int
 * marker: 0 when a value follows, and 1 when the field is null and nothing more is written for it.
 * The block status closes the record.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_AnythingItemData extends $AutoValue_AnythingItemData {

    /**
     * Reads must mirror writeToParcel step for step; reading one field too many or too few shifts
     * every later field.
     */
    public static final Parcelable.Creator<AutoValue_AnythingItemData> CREATOR = new Parcelable.Creator<AutoValue_AnythingItemData>() {
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_AnythingItemData createFromParcel(Parcel in) {
            // Each marker is read just before its value, so a value is consumed only when a 0
            // marker shows one was written. The lists are read with AnythingItemData's class
            // loader for their elements.
            return new AutoValue_AnythingItemData(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    (List<String>) in.readArrayList(AnythingItemData.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readInt() : null,
                    (List<String>) in.readArrayList(AnythingItemData.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    in.readInt()
            );
        }

        @Override
        public AutoValue_AnythingItemData[] newArray(int size) {
            return new AutoValue_AnythingItemData[size];
        }
    };

    AutoValue_AnythingItemData(
            String itemId,
            String itemTitle,
            String itemUrl,
            String itemDescription,
            List<String> imageUrls,
            @Nullable String itemLogo,
            @Nullable String itemImages,
            @Nullable String categoryTag,
            @Nullable String categoryColor,
            @Nullable String platform,
            @Nullable Integer rank,
            List<String> tags,
            @Nullable String sourceUrl,
            @Nullable String layoutType,
            int blockStatus) {
        super(itemId, itemTitle, itemUrl, itemDescription, imageUrls, itemLogo, itemImages,
                categoryTag, categoryColor, platform, rank, tags, sourceUrl, layoutType,
                blockStatus);
    }

    /**
     * No file descriptors or other special objects are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getItemId());
        dest.writeString(getItemTitle());
        dest.writeString(getItemUrl());
        dest.writeString(getItemDescription());
        dest.writeList(getImageUrls());
        // 1 means null and no string follows; 0 is followed by the string itself.
        if (getItemLogo() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getItemLogo());
        }
        if (getItemImages() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getItemImages());
        }
        if (getCategoryTag() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getCategoryTag());
        }
        if (getCategoryColor() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getCategoryColor());
        }
        if (getPlatform() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPlatform());
        }
        // Rank 5 is written as 0 then 5, and the reader boxes it back into an Integer; a null rank
        // is written as 1 alone.
        if (getRank() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getRank());
        }
        dest.writeList(getTags());
        if (getSourceUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSourceUrl());
        }
        if (getLayoutType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getLayoutType());
        }
        // Written last and without a marker because the field is a primitive int.
        dest.writeInt(getBlockStatus());
    }
}
