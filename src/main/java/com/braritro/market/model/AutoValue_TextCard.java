/*
 * Final value class for TextCard. It is made Parcelable by writing the whole card, including its
 * raw entity list, as one JSON string through the Gson from ApiManager's singleton, and by parsing
 * that string back with the same instance.
 */
package com.braritro.market.model;

import android.os.Parcel;

import com.braritro.market.manager.ApiManager;

import java.util.List;

/**
 * The final value class of TextCard; it goes into a Parcel as its JSON.
 */
final class AutoValue_TextCard extends $AutoValue_TextCard {
    public static final Creator<TextCard> CREATOR = new Creator<TextCard>() {
        @Override
        public TextCard createFromParcel(Parcel in) {
            // Reads back the single string and parses it as a TextCard.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), TextCard.class);
        }

        @Override
        public TextCard[] newArray(int size) {
            return new TextCard[size];
        }
    };

    /**
     * Each value, including the raw entities List, goes to $AutoValue_TextCard by position.
     */
    AutoValue_TextCard(String pic, String description, List entities, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String title, String subTitle, String logo, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(pic, description, entities, entityTypeName, entityTemplate, entityId, entityFixed, id, title, subTitle, logo, url, dateline, lastUpdate, extraData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // TextCard.class makes Gson serialize by the declared type, not by this subclass.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this, TextCard.class));
    }
}
