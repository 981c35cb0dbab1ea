/*
 * Base model for API entities. Gson fills the common fields, and the Entity getters return them.
 * copy() hands subclasses' builders a shallow clone to change. To parcel any subclass,
 * writeToParcel writes the runtime class name and then the Gson JSON; CREATOR reads them back in
 * the same order, loads the class by name and parses the JSON into it. A subclass therefore
 * parcels all its own fields without parcel code of its own, as long as Gson can read them back.
 * toString, writing and reading all use ApiManager's shared Gson.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.braritro.market.manager.ApiManager;
import com.google.gson.annotations.SerializedName;

/**
 * An entity with the common fields only, for entity types that have no class of their own; the
 * other models extend it. A model goes into a Parcel as its class name and its JSON.
 */
public class SimpleEntity implements Entity, Cloneable {
    protected String entityType;
    protected String entityTypeName;
    protected String entityTemplate;
    protected String entityId;
    protected Integer entityFixed;
    protected String id;
    protected String title;
    protected String subTitle;
    protected String description;
    protected String logo;
    protected String pic;
    protected String url;
    protected Long dateline;
    protected Long lastUpdate;
    /**
     * The JSON key differs from the field name, so renaming the field is harmless, but changing
     * the annotation stops extraData from being read.
     */
    @SerializedName("extraDataArr")
    protected ExtraData extraData;

    @Override
    public String getEntityType() {
        return entityType;
    }

    @Override
    public String getEntityTypeName() {
        return entityTypeName;
    }

    @Override
    public String getEntityTemplate() {
        return entityTemplate;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public Integer getEntityFixed() {
        return entityFixed;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public String getPic() {
        return pic;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Long getDateline() {
        return dateline;
    }

    @Override
    public Long getLastUpdate() {
        return lastUpdate;
    }

    @Override
    @Nullable
    public ExtraData getExtraData() {
        return extraData;
    }

    /** A shallow copy, which the models' builders change. */
    @SuppressWarnings("unchecked")
    protected <T extends SimpleEntity> T copy() {
        try {
            // This class implements Cloneable, so Object.clone does not throw for it or any
            // subclass. The clone is shallow: lists and nested objects are shared with the
            // original.
            return (T) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Gson serializes the runtime class, so a subclass prints its own fields too.
        return ApiManager.getInstance().getGson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name has to go first because createFromParcel reads it before the JSON.
        dest.writeString(getClass().getName());
        dest.writeString(ApiManager.getInstance().getGson().toJson(this));
    }

    public static final Parcelable.Creator<SimpleEntity> CREATOR = new Parcelable.Creator<SimpleEntity>() {
        @Override
        public SimpleEntity createFromParcel(Parcel in) {
            try {
                // A class name that cannot be loaded becomes an IllegalStateException. The second
                // string is then parsed as JSON of that exact class.
                Class<?> type = Class.forName(in.readString());
                return (SimpleEntity) ApiManager.getInstance().getGson().fromJson(in.readString(), type);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public SimpleEntity[] newArray(int size) {
            return new SimpleEntity[size];
        }
    };
}
