/*
 * Holds a user id and a user signature string, built through newBuilder or read from JSON through
 * the Gson adapter returned by typeAdapter.
 */
package com.braritro.market.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ImInfo {

    public abstract String userId();

    public abstract String userSig();

    public static Builder newBuilder() {
        return new $AutoValue_ImInfo.Builder();
    }

    public static TypeAdapter<ImInfo> typeAdapter(Gson gson) {
        return new AutoValue_ImInfo.GsonTypeAdapter(gson);
    }

    public static abstract class Builder {

        public abstract ImInfo build();

        public abstract Builder userId(String value);

        public abstract Builder userSig(String value);
    }

}
