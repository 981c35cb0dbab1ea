/*
 * Parcelable form of a chart axis holding a max and a min float, written in that order and read
 * back in the same order by CREATOR.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_RatingChartAxis extends $AutoValue_RatingChartAxis {

    public static final Parcelable.Creator<AutoValue_RatingChartAxis> CREATOR = new Parcelable.Creator<AutoValue_RatingChartAxis>() {
        @Override
        public AutoValue_RatingChartAxis createFromParcel(Parcel in) {
            // The first read is max and the second is min, matching both the constructor and
            // writeToParcel.
            return new AutoValue_RatingChartAxis(
                    in.readFloat(),
                    in.readFloat()
            );
        }

        @Override
        public AutoValue_RatingChartAxis[] newArray(int size) {
            return new AutoValue_RatingChartAxis[size];
        }
    };

    AutoValue_RatingChartAxis(
            float max,
            float min) {
        super(max, min);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getMax());
        dest.writeFloat(getMin());
    }
}
