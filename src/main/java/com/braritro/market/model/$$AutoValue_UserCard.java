/*
 * Keeps a user card's four values in final fields (uid, username, an int follow value and the
 * avatar), returns them from getters, and compares and hashes cards by all four.
 */
package com.braritro.market.model;

import java.util.Objects;

/**
 * The value class of UserCard, as AutoValue makes it (fields, getters and equality).
 */
abstract class $$AutoValue_UserCard extends UserCard {
    private final String uid;
    private final String username;
    private final int follow;
    private final String userAvatar;

    $$AutoValue_UserCard(String uid, String username, int follow, String userAvatar) {
        this.uid = uid;
        this.username = username;
        this.follow = follow;
        this.userAvatar = userAvatar;
    }

    @Override
    public String getUid() { return uid; }

    @Override
    public String getUsername() { return username; }

    /**
     * Returns the follow value as the stored int; no mapping to boolean happens here.
     */
    @Override
    public int isFollow() { return follow; }

    @Override
    public String getUserAvatar() { return userAvatar; }

    /**
     * Accepts any UserCard and compares the four getter values with Objects.equals, so two null
     * uids count as equal and follow is boxed before comparing.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCard)) return false;
        UserCard that = (UserCard) o;
        return Objects.equals(getUid(), that.getUid())
                && Objects.equals(getUsername(), that.getUsername())
                && Objects.equals(isFollow(), that.isFollow())
                && Objects.equals(getUserAvatar(), that.getUserAvatar());
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, username, follow, userAvatar);
    }
}
