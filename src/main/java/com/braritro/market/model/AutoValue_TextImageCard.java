/*
 * Final value class for TextImageCard, whose values include an int timeout and a raw entity list.
 * It is made Parcelable by writing the whole card as one JSON string with the Gson from
 * ApiManager's singleton, and the same instance reads it back.
 */
package com.braritro.market.model;

import android.os.Parcel;

import com.braritro.market.manager.ApiManager;

import java.util.List;

/**
 * The final value class of TextImageCard; it goes into a Parcel as its JSON.
 */
final class AutoValue_TextImageCard extends $AutoValue_TextImageCard {
    public static final Creator<TextImageCard> CREATOR = new Creator<TextImageCard>() {
        @Override
        public TextImageCard createFromParcel(Parcel in) {
            // Parses the string written by writeToParcel back into a TextImageCard.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), TextImageCard.class);
        }

        @Override
        public TextImageCard[] newArray(int size) {
            return new TextImageCard[size];
        }
    };

    /**
     * The values, with timeout third, pass by position to $AutoValue_TextImageCard.
     */
    AutoValue_TextImageCard(String subTitle, String pic, int timeout, List entities, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String title, String description, String logo, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(subTitle, pic, timeout, entities, entityTypeName, entityTemplate, entityId, entityFixed, id, title, description, logo, url, dateline, lastUpdate, extraData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes by the declared TextImageCard type, which createFromParcel parses.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this, TextImageCard.class));
    }
}
