/*
 * Describes a user shown on a card: uid, username, avatar and an int follow state, with a Gson
 * adapter factory for reading it from JSON.
 */
package com.braritro.market.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class UserCard implements CardContent {
    /**
     * Values returned by isFollow(): -1 for the current user, 0 for not followed, 1 for followed.
     */
    public static final int FOLLOW_TYPE_ME = -1;
    public static final int FOLLOW_TYPE_UNFOLLOW = 0;
    public static final int FOLLOW_TYPE_FOLLOWED = 1;

    public abstract String getUid();

    public abstract String getUsername();

    public abstract int isFollow();

    public abstract String getUserAvatar();

    @Override
    public int describeContents() {
        return 0;
    }

    public static TypeAdapter<UserCard> typeAdapter(Gson gson) {
        return new $AutoValue_UserCard.GsonTypeAdapter(gson);
    }
}
