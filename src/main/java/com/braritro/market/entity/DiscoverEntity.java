/*
 * Exposes an entry's id and its author's uid and username from the shared key-value base.
 */
package com.braritro.market.entity;

public class DiscoverEntity extends BaseEntity {

    public int getId() {
        return getInt("id");
    }

    public int getUid() {
        return getInt("uid");
    }

    public String getUsername() {
        return getString("username");
    }

}
