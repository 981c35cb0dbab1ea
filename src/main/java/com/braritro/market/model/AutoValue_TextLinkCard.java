/*
 * Makes a TextLinkCard value parcelable by writing its seventeen fields to an Android Parcel in
 * constructor order and reading them back in that same order through CREATOR. Each nullable field
 * is preceded by an int marker, 0 when a value follows and 1 when the field is null, so the reader
 * knows whether to read the value or to pass null. entityType, entityTypeId and title are written
 * bare. Unlike ImageIcon, pic is nullable here and sits right after description, so the two
 * layouts differ and cannot be read with each other's CREATOR.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_TextLinkCard extends $AutoValue_TextLinkCard {

    /**
     * The Android Parcelable contract finds this static CREATOR by name when unparcelling this
     * class.
     */
    public static final Parcelable.Creator<AutoValue_TextLinkCard> CREATOR = new Parcelable.Creator<AutoValue_TextLinkCard>() {
        @Override
        public AutoValue_TextLinkCard createFromParcel(Parcel in) {
            // The arguments are read left to right, so each marker is consumed right before the
            // value it guards. For example, for a card with no color the writer ends with url's 0
            // and its string, then a lone 1, so the last argument here comes out null.
            return new AutoValue_TextLinkCard(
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
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readLong() : null,
                    in.readInt() == 0 ? in.readLong() : null,
                    in.readString(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null
            );
        }

        @Override
        public AutoValue_TextLinkCard[] newArray(int size) {
            // Returns an array of nulls of the requested size; the framework fills it.
            return new AutoValue_TextLinkCard[size];
        }
    };

    AutoValue_TextLinkCard(
            java.lang.String entityTypeName,
            java.lang.String entityType,
            java.lang.String entityTemplate,
            int entityTypeId,
            java.lang.String entityId,
            java.lang.Integer entityFixed,
            java.lang.String description,
            java.lang.String pic,
            java.lang.String logo,
            java.lang.String subTitle,
            java.lang.String id,
            java.lang.String extraData,
            java.lang.Long dateline,
            java.lang.Long lastUpdate,
            java.lang.String title,
            java.lang.String url,
            java.lang.String color) {
        super(entityTypeName, entityType, entityTemplate, entityTypeId, entityId, entityFixed, description, pic, logo, subTitle, id, extraData, dateline, lastUpdate, title, url, color);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Marker rule for all nullable fields: 1 alone for null, or 0 followed by the value,
        // matching the readInt() == 0 checks in createFromParcel.
        if (getEntityTypeName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getEntityTypeName());
        }
        // No marker for entityType, so the reader's second read is always a bare readString().
        dest.writeString(getEntityType());
        if (getEntityTemplate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getEntityTemplate());
        }
        // entityTypeId is a primitive int and is written directly.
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
        // pic is guarded by a marker here, while ImageIcon writes it bare, so the two layouts are
        // not interchangeable.
        if (getPic() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPic());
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
            // Extra data is written as its toString() text and comes back as a String for the
            // constructor's String parameter.
            dest.writeString(getExtraData().toString());
        }
        if (getDateline() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(getDateline());
        }
        if (getLastUpdate() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(getLastUpdate());
        }
        // title is the only string after entityType written without a marker; the reader matches
        // it with the bare readString() before url.
        dest.writeString(getTitle());
        if (getUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getUrl());
        }
        // color is written last and must stay last to line up with the final argument in
        // createFromParcel.
        if (getColor() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getColor());
        }
    }
}
