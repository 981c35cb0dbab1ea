/*
 * Parcelable pair of rating charts, a general one and the owner's, either of which may be null.
 * Each chart is written with writeParcelable and read back with readParcelable, using
 * RatingChartPeriod's class loader, in the same order.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_RatingChartPeriod extends $AutoValue_RatingChartPeriod {

    public static final Parcelable.Creator<AutoValue_RatingChartPeriod> CREATOR = new Parcelable.Creator<AutoValue_RatingChartPeriod>() {
        @Override
        public AutoValue_RatingChartPeriod createFromParcel(Parcel in) {
            return new AutoValue_RatingChartPeriod(
                    in.readParcelable(RatingChartPeriod.class.getClassLoader()),
                    in.readParcelable(RatingChartPeriod.class.getClassLoader())
            );
        }

        @Override
        public AutoValue_RatingChartPeriod[] newArray(int size) {
            return new AutoValue_RatingChartPeriod[size];
        }
    };

    AutoValue_RatingChartPeriod(
            @Nullable RatingChart ratingChart,
            @Nullable RatingChart ownerRatingChart) {
        super(ratingChart, ownerRatingChart);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on, so the nested charts are written with the same options.
        dest.writeParcelable(getRatingChart(), flags);
        dest.writeParcelable(getOwnerRatingChart(), flags);
    }
}
