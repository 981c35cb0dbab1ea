package com.braritro.market.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * An item of the API's lists: every model that the server returns carries these fields, and
 * remote/EntityTypeAdapter picks the concrete class from entityType. A class that holds only some
 * of them answers null for the others.
 */
public interface Entity extends Parcelable {

    String getEntityType();

    /** The view type of the item: the String hashCode of its entity type. */
    default int getEntityTypeId() {
        return getEntityType() == null ? 0 : getEntityType().hashCode();
    }

    @Nullable
    default String getEntityTypeName() {
        return null;
    }

    @Nullable
    default String getEntityTemplate() {
        return null;
    }

    @Nullable
    default String getEntityId() {
        return null;
    }

    @Nullable
    default Integer getEntityFixed() {
        return null;
    }

    @Nullable
    default String getId() {
        return null;
    }

    @Nullable
    default String getTitle() {
        return null;
    }

    @Nullable
    default String getSubTitle() {
        return null;
    }

    @Nullable
    default String getDescription() {
        return null;
    }

    @Nullable
    default String getLogo() {
        return null;
    }

    @Nullable
    default String getPic() {
        return null;
    }

    @Nullable
    default String getUrl() {
        return null;
    }

    @Nullable
    default Long getDateline() {
        return null;
    }

    @Nullable
    default Long getLastUpdate() {
        return null;
    }

    @Nullable
    default ExtraData getExtraData() {
        return null;
    }

    @Override
    default int describeContents() {
        return 0;
    }
}
