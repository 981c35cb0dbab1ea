/*
 * Parcelable group of three chart periods, day, week and month. They are written with
 * writeParcelable in that order and read back by CREATOR in the same order with
 * RatingChartPeriods' class loader.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_RatingChartPeriods extends $AutoValue_RatingChartPeriods {

    public static final Parcelable.Creator<AutoValue_RatingChartPeriods> CREATOR = new Parcelable.Creator<AutoValue_RatingChartPeriods>() {
        @Override
        public AutoValue_RatingChartPeriods createFromParcel(Parcel in) {
            // The three reads must stay in day, week, month order to match writeToParcel, or the
            // periods are swapped.
            return new AutoValue_RatingChartPeriods(
                    in.readParcelable(RatingChartPeriods.class.getClassLoader()),
                    in.readParcelable(RatingChartPeriods.class.getClassLoader()),
                    in.readParcelable(RatingChartPeriods.class.getClassLoader())
            );
        }

        @Override
        public AutoValue_RatingChartPeriods[] newArray(int size) {
            return new AutoValue_RatingChartPeriods[size];
        }
    };

    AutoValue_RatingChartPeriods(
            RatingChartPeriod day,
            RatingChartPeriod week,
            RatingChartPeriod month) {
        super(day, week, month);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getDay(), flags);
        dest.writeParcelable(getWeek(), flags);
        dest.writeParcelable(getMonth(), flags);
    }
}
