/*
 * Parcelable form of a rating item: id, name, optional star descriptions, an optional score and
 * two average scores. They are written in that order and read back by CREATOR in the same order.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_RatingItemInfo extends $AutoValue_RatingItemInfo {

    public static final Parcelable.Creator<AutoValue_RatingItemInfo> CREATOR = new Parcelable.Creator<AutoValue_RatingItemInfo>() {
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_RatingItemInfo createFromParcel(Parcel in) {
            // The score is read only after a 0 marker and is boxed to a Float; a 1 marker yields
            // null.
            return new AutoValue_RatingItemInfo(
                    in.readString(),
                    in.readString(),
                    (List<String>) in.readArrayList(RatingItemInfo.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readFloat() : null,
                    in.readFloat(),
                    in.readFloat()
            );
        }

        @Override
        public AutoValue_RatingItemInfo[] newArray(int size) {
            return new AutoValue_RatingItemInfo[size];
        }
    };

    AutoValue_RatingItemInfo(
            String id,
            String name,
            @Nullable List<String> starDesc,
            @Nullable Float score,
            float averageScore,
            float ownerAverageScore) {
        super(id, name, starDesc, score, averageScore, ownerAverageScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeList(getStarDesc());
        // A score of 4.5 is written as 0 then 4.5; a null score is written as 1 alone.
        if (getScore() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeFloat(getScore());
        }
        dest.writeFloat(getAverageScore());
        dest.writeFloat(getOwnerAverageScore());
    }
}
