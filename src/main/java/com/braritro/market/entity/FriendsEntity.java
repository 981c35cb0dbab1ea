/*
 * Describes a follow link between a user and a followed user, read from fixed keys; isFriend is
 * true only when isfriend equals 1.
 */
package com.braritro.market.entity;

public class FriendsEntity extends BaseEntity {

    public int getUid() {
        return getInt("uid");
    }

    public String getUsername() {
        return getString("username");
    }

    public int getFollowedUid() {
        return getInt("fuid");
    }

    public String getFollowedUsername() {
        return getString("fusername");
    }

    public boolean isFriend() {
        return getInt("isfriend") == 1;
    }

}
