/*
 * Final value class for ImageCard, made Parcelable by storing the whole card, including its raw
 * entity list, as one JSON string. Both directions use the Gson from ApiManager's singleton.
 */
package com.braritro.market.model;

import android.os.Parcel;

import com.braritro.market.manager.ApiManager;

import java.util.List;

/**
 * The final value class of ImageCard; it goes into a Parcel as its JSON.
 */
final class AutoValue_ImageCard extends $AutoValue_ImageCard {
    public static final Creator<ImageCard> CREATOR = new Creator<ImageCard>() {
        @Override
        public ImageCard createFromParcel(Parcel in) {
            // Parses the string written by writeToParcel back into an ImageCard.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), ImageCard.class);
        }

        @Override
        public ImageCard[] newArray(int size) {
            return new ImageCard[size];
        }
    };

    /**
     * entities is a raw List; each value is handed to $AutoValue_ImageCard in order.
     */
    AutoValue_ImageCard(String pic, List entities, String entityType, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String title, String subTitle, String description, String logo, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(pic, entities, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, title, subTitle, description, logo, url, dateline, lastUpdate, extraData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses ImageCard.class so the declared type's serialization applies, not the subclass's.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this, ImageCard.class));
    }
}
