/*
 * Final value class for Headline, made Parcelable by writing the whole object into the parcel as
 * one JSON string. That string comes from the Gson held by ApiManager's singleton, and the same
 * instance parses it back.
 */
package com.braritro.market.model;

import android.os.Parcel;

import com.braritro.market.manager.ApiManager;

/**
 * The final value class of Headline; it goes into a Parcel as its JSON.
 */
final class AutoValue_Headline extends $AutoValue_Headline {
    public static final Creator<Headline> CREATOR = new Creator<Headline>() {
        @Override
        public Headline createFromParcel(Parcel in) {
            // Parses the single string that writeToParcel wrote, as a Headline.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), Headline.class);
        }

        @Override
        public Headline[] newArray(int size) {
            return new Headline[size];
        }
    };

    AutoValue_Headline(String title, String url, String logo, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String description, String pic, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(title, url, logo, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, description, pic, dateline, lastUpdate, extraData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes by the declared Headline type, so reading with Headline.class gets back the
        // same fields.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this, Headline.class));
    }
}
