/*
 * Final value class for ListCard, whose entities are Ads. It is made Parcelable by writing the
 * whole card as one JSON string with the Gson from ApiManager's singleton, and the same instance
 * reads it back.
 */
package com.braritro.market.model;

import android.os.Parcel;

import com.braritro.market.manager.ApiManager;

import java.util.List;

/**
 * The final value class of ListCard; it goes into a Parcel as its JSON.
 */
final class AutoValue_ListCard extends $AutoValue_ListCard {
    public static final Creator<ListCard> CREATOR = new Creator<ListCard>() {
        @Override
        public ListCard createFromParcel(Parcel in) {
            // Reads the single string from the parcel and parses it as a ListCard.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), ListCard.class);
        }

        @Override
        public ListCard[] newArray(int size) {
            return new ListCard[size];
        }
    };

    /**
     * Every value, including the List of Ads, is passed by position to $AutoValue_ListCard.
     */
    AutoValue_ListCard(String title, String description, String url, List<Ads> entities, String entityType, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String logo, String pic, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(title, description, url, entities, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, logo, pic, dateline, lastUpdate, extraData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ListCard.class selects serialization by the declared type rather than by this final
        // class.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this, ListCard.class));
    }
}
