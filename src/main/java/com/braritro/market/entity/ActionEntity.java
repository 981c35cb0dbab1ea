/*
 * Wraps a serialized payload in the shared key-value base and exposes three integer fields,
 * follow, rating and like, each read and written under its own fixed key.
 */
package com.braritro.market.entity;

import java.io.Serializable;

public class ActionEntity extends BaseEntity {

    public ActionEntity(Serializable json) {
        super(json);
    }

    public int getFollow() {
        return getInt("follow");
    }

    public void setFollow(int follow) {
        putInt("follow", follow);
    }

    public int getRating() {
        return getInt("rating");
    }

    public void setRating(int rating) {
        putInt("rating", rating);
    }

    public int getLike() {
        return getInt("like");
    }

    public void setLike(int like) {
        putInt("like", like);
    }

}
