/*
 * Keeps string key/value pairs in a map and carries them across a Parcel. writeToParcel writes the
 * pair count, then each key followed by its value, and CREATOR reads the count back and puts that
 * many pairs into a new Extra.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The text fields that travel with a download or an install (title, package name, version...).
 */
public class Extra implements Parcelable {
    /**
     * A HashMap, so putting a key again replaces its value, and the order of pairs in the parcel
     * is not fixed.
     */
    private final Map<String, String> values = new HashMap<>();

    public Extra() {
    }

    public Extra put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String getString(String key) {
        return values.get(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String, String> e : values.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<Extra> CREATOR = new Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel in) {
            Extra extra = new Extra();
            // Reads key before value, the order writeToParcel wrote them. A count of 0 gives an
            // empty Extra.
            for (int i = in.readInt(); i > 0; i--) extra.put(in.readString(), in.readString());
            return extra;
        }

        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }
    };
}
