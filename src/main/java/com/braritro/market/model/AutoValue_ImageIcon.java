/*
 * Makes an ImageIcon value parcelable. writeToParcel flattens its sixteen fields into an Android
 * Parcel, and CREATOR rebuilds an instance by reading them back in the same order and passing them
 * straight to the constructor, which hands all of them to $AutoValue_ImageIcon. Nullable fields
 * travel as an int marker followed by the value only when it is present, while entityType,
 * entityTypeId, pic and title are written bare. The parcel carries no field names, so any change
 * to field order or nullability has to be made in the reader and the writer together.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_ImageIcon extends $AutoValue_ImageIcon {

    /**
     * CREATOR is the static field the Android Parcelable contract looks up by name to turn a
     * parcel back into this class.
     */
    public static final Parcelable.Creator<AutoValue_ImageIcon> CREATOR = new Parcelable.Creator<AutoValue_ImageIcon>() {
        @Override
        public AutoValue_ImageIcon createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so each readInt() marker is consumed
            // just before its value; a marker of 0 means a value follows, and anything else yields
            // null without reading further. For example, a parcel starting 0, "Shop" gives
            // entityTypeName "Shop", while a leading 1 gives null and the next read is already
            // entityType.
            return new AutoValue_ImageIcon(
                    in.readInt() == 0 ? in.readString() : null,
                    in.readString(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readInt() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readLong() : null,
                    in.readInt() == 0 ? in.readLong() : null,
                    in.readString(),
                    in.readString(),
                    in.readInt() == 0 ? in.readString() : null
            );
        }

        @Override
        public AutoValue_ImageIcon[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new AutoValue_ImageIcon[size];
        }
    };

    AutoValue_ImageIcon(
            java.lang.String entityTypeName,
            java.lang.String entityType,
            java.lang.String entityTemplate,
            int entityTypeId,
            java.lang.String entityId,
            java.lang.Integer entityFixed,
            java.lang.String description,
            java.lang.String logo,
            java.lang.String subTitle,
            java.lang.String id,
            java.lang.String extraData,
            java.lang.Long dateline,
            java.lang.Long lastUpdate,
            java.lang.String pic,
            java.lang.String title,
            java.lang.String url) {
        super(entityTypeName, entityType, entityTemplate, entityTypeId, entityId, entityFixed, description, logo, subTitle, id, extraData, dateline, lastUpdate, pic, title, url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every nullable field below uses this marker scheme: write 1 alone for null, or 0 and
        // then the value, matching the readInt() == 0 tests in createFromParcel.
        if (getEntityTypeName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getEntityTypeName());
        }
        // entityType has no marker, so the reader always takes a string at this position;
        // writeString can still carry a null by itself.
        dest.writeString(getEntityType());
        if (getEntityTemplate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getEntityTemplate());
        }
        // A primitive int cannot be null, so it needs no marker.
        dest.writeInt(getEntityTypeId());
        if (getEntityId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getEntityId());
        }
        if (getEntityFixed() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getEntityFixed());
        }
        if (getDescription() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDescription());
        }
        if (getLogo() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getLogo());
        }
        if (getSubTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSubTitle());
        }
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        if (getExtraData() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Extra data is stored as its toString() text and read back as a plain String for the
            // constructor's String parameter, so the round trip depends on that text being what
            // the constructor accepts.
            dest.writeString(getExtraData().toString());
        }
        if (getDateline() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Unboxing the Long is only reached after the null check above, so it cannot throw
            // here.
            dest.writeLong(getDateline());
        }
        if (getLastUpdate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(getLastUpdate());
        }
        // pic and title go out without markers, mirroring the two bare readString() calls near the
        // end of createFromParcel.
        dest.writeString(getPic());
        dest.writeString(getTitle());
        if (getUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getUrl());
        }
    }
}
