/*
 * Holds a user id and signature pair as an immutable value, with a builder that collects the two
 * strings before build passes them to the AutoValue_ImInfo constructor.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of ImInfo, as AutoValue makes it (fields, getters, equality and the builder).
 */
abstract class $$AutoValue_ImInfo extends ImInfo {
    private final String userId;
    private final String userSig;

    $$AutoValue_ImInfo(String userId, String userSig) {
        this.userId = userId;
        this.userSig = userSig;
    }

    @Override
    public String userId() { return userId; }

    @Override
    public String userSig() { return userSig; }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The check is on the abstract type, so any ImInfo implementation with equal values
        // matches, compared through its getters.
        if (!(o instanceof ImInfo)) return false;
        ImInfo that = (ImInfo) o;
        return Objects.equals(userId(), that.userId())
                && Objects.equals(userSig(), that.userSig());
    }

    @Override
    public int hashCode() {
        // Objects.hash treats null as 0 and starts from 1, so an instance with both fields null
        // hashes to 31 * (31 + 0) + 0 = 961.
        return Objects.hash(userId, userSig);
    }

    static final class Builder extends ImInfo.Builder {
        private String userId;
        private String userSig;

        Builder() {
        }

        Builder(ImInfo source) {
            this.userId = source.userId();
            this.userSig = source.userSig();
        }

        @Override
        public ImInfo.Builder userId(String value) {
            this.userId = value;
            return this;
        }

        @Override
        public ImInfo.Builder userSig(String value) {
            this.userSig = value;
            return this;
        }

        @Override
        public ImInfo build() {
            return new AutoValue_ImInfo(userId, userSig);
        }
    }
}
