/*
 * Event record with a nullable begin time and type name and an int highlight, read from JSON via
 * Gson and passed between Android components as a Parcelable.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class AppEvent implements Parcelable {

    @SerializedName("begin_time")
    @Nullable
    public abstract String getBeginTime();

    @SerializedName("type_name")
    @Nullable
    public abstract String getTypeName();

    @SerializedName("highlight")
    public abstract int getHighlight();

    public static TypeAdapter<AppEvent> typeAdapter(Gson gson) {
        return new $AutoValue_AppEvent.GsonTypeAdapter(gson);
    }
}
