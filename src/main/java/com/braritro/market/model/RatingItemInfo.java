/*
 * Immutable rating summary for one item, with ids, star descriptions and average scores. It
 * declares no builder, so instances come from JSON through the Gson adapter, and it derives a star
 * value from the v4 score.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class RatingItemInfo implements Parcelable {

    public static TypeAdapter<RatingItemInfo> typeAdapter(Gson gson) {
        return new $AutoValue_RatingItemInfo.GsonTypeAdapter(gson);
    }

    @SerializedName("id")
    public abstract String getId();

    @SerializedName("name")
    public abstract String getName();

    @Nullable
    @SerializedName("star_desc")
    public abstract List<String> getStarDesc();

    @SerializedName("average_score")
    public abstract float getAverageScore();

    @SerializedName("owner_average_score")
    public abstract float getOwnerAverageScore();

    @Nullable
    @SerializedName("v4_score")
    public abstract Float getScore();

    /**
     * Halves the nullable v4 score to get stars and returns 0 when it is absent; for example 8.6
     * gives 4.3 and 7 gives 3.5.
     */
    public float getStar() {
        if (getScore() == null) {
            return 0;
        }
        return getScore() / 2;
    }

}
