/*
 * Makes a UserCard value parcelable by writing uid, username, the follow state and the avatar in a
 * fixed order and reading them back in that order through CREATOR into the constructor. No null
 * markers are used, because Parcel.writeString and readString carry null strings themselves, and
 * follow is a primitive int.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_UserCard extends $AutoValue_UserCard {

    public static final Parcelable.Creator<AutoValue_UserCard> CREATOR = new Parcelable.Creator<AutoValue_UserCard>() {
        @Override
        public AutoValue_UserCard createFromParcel(Parcel in) {
            // The read order must match writeToParcel exactly: uid, username, follow, userAvatar.
            return new AutoValue_UserCard(
                    in.readString(),
                    in.readString(),
                    in.readInt(),
                    in.readString()
            );
        }

        @Override
        public AutoValue_UserCard[] newArray(int size) {
            return new AutoValue_UserCard[size];
        }
    };

    AutoValue_UserCard(
            java.lang.String uid,
            java.lang.String username,
            int follow,
            java.lang.String userAvatar) {
        super(uid, username, follow, userAvatar);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUid());
        dest.writeString(getUsername());
        // isFollow() returns an int state, one of the FOLLOW_TYPE_ values in UserCard, not a
        // boolean, so it is written with writeInt.
        dest.writeInt(isFollow());
        dest.writeString(getUserAvatar());
    }
}
