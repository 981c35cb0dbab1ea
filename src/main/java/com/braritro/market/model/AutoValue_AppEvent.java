/*
 * Concrete Parcelable form of AppEvent: writeToParcel flattens the three fields and CREATOR
 * rebuilds them, so both must keep the same field order and null markers.
 */
package com.braritro.market.model;

import android.os.Parcel;

final class AutoValue_AppEvent extends $AutoValue_AppEvent {
    public static final Creator<AutoValue_AppEvent> CREATOR = new Creator<AutoValue_AppEvent>() {
        @Override
        public AutoValue_AppEvent createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so reads follow the write order: before each
            // string is a marker int, where 0 means a string follows and any other value means
            // null.
            return new AutoValue_AppEvent(
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt()
            );
        }

        @Override
        public AutoValue_AppEvent[] newArray(int size) {
            return new AutoValue_AppEvent[size];
        }
    };

    AutoValue_AppEvent(
            String beginTime,
            String typeName,
            int highlight) {
        super(beginTime, typeName, highlight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field writes only marker 1 and no string; for example, a null begin time with
        // type name "x" writes 1, 0, "x", then the highlight.
        if (getBeginTime() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getBeginTime());
        }
        if (getTypeName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getTypeName());
        }
        // highlight is a primitive int, so it needs no null marker and is read last.
        dest.writeInt(getHighlight());
    }
}
