/*
 * Immutable set of day, week and month rating periods, read from JSON through the Gson adapter and
 * changed through a builder copied from an existing instance.
 */
package com.braritro.market.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class RatingChartPeriods implements Parcelable {

    public static TypeAdapter<RatingChartPeriods> typeAdapter(Gson gson) {
        return new $AutoValue_RatingChartPeriods.GsonTypeAdapter(gson);
    }

    /**
     * The only builder factory here copies an existing instance, so any new value starts from an
     * existing object; null throws NullPointerException.
     */
    public static RatingChartPeriods.Builder newBuilder(RatingChartPeriods periods) {
        return periods.toBuilder();
    }

    public abstract Builder toBuilder();

    @SerializedName("day")
    @NonNull
    public abstract RatingChartPeriod getDay();

    @SerializedName("week")
    @NonNull
    public abstract RatingChartPeriod getWeek();

    @SerializedName("month")
    @NonNull
    public abstract RatingChartPeriod getMonth();

    @AutoValue.Builder
    @SuppressWarnings("unused")
    public abstract static class Builder {

        public abstract Builder setDay(RatingChartPeriod value);

        public abstract Builder setWeek(RatingChartPeriod value);

        public abstract Builder setMonth(RatingChartPeriod value);

        public abstract RatingChartPeriods build();
    }
}
