/*
 * Parcelable form of one chart data point. writeToParcel writes the dateline, the optional date
 * string, the score, the count, four score and count bounds and two optional dates. CREATOR reads
 * them back in the same order. Each optional field is preceded by an int marker, 0 when a value
 * follows and 1 when it is null.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_RatingChartData extends $AutoValue_RatingChartData {

    public static final Parcelable.Creator<AutoValue_RatingChartData> CREATOR = new Parcelable.Creator<AutoValue_RatingChartData>() {
        @Override
        public AutoValue_RatingChartData createFromParcel(Parcel in) {
            // The ternaries box the longs they read, so a missing start or end date becomes a null
            // Long.
            return new AutoValue_RatingChartData(
                    in.readLong(),
                    (in.readInt() == 0) ? in.readString() : null,
                    in.readFloat(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    (in.readInt() == 0) ? in.readLong() : null,
                    (in.readInt() == 0) ? in.readLong() : null
            );
        }

        @Override
        public AutoValue_RatingChartData[] newArray(int size) {
            return new AutoValue_RatingChartData[size];
        }
    };

    AutoValue_RatingChartData(
            long dateline,
            @Nullable String datelineStr,
            float score,
            int count,
            int maxScore,
            int minScore,
            int maxCount,
            int minCount,
            @Nullable Long startDate,
            @Nullable Long endDate) {
        super(dateline, datelineStr, score, count, maxScore, minScore, maxCount, minCount, startDate, endDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The dateline is a primitive long, so it has no marker.
        dest.writeLong(getDateline());
        if (getDatelineStr() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDatelineStr());
        }
        dest.writeFloat(getScore());
        dest.writeInt(getCount());
        // The order is maxScore, minScore, maxCount, minCount, which is also the constructor's
        // order; reordering either side swaps the values.
        dest.writeInt(getMaxScore());
        dest.writeInt(getMinScore());
        dest.writeInt(getMaxCount());
        dest.writeInt(getMinCount());
        // A start date of 1000 is written as 0 then 1000; a null start date is written as 1 with
        // no long after it.
        if (getStartDate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(getStartDate());
        }
        if (getEndDate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(getEndDate());
        }
    }
}
