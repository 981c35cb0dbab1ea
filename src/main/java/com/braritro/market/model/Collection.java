/*
 * A SimpleEntity that adds only a uid, read through getUid.
 */
package com.braritro.market.model;

/**
 * A user's collection.
 */
public class Collection extends SimpleEntity {
    String uid;

    public String getUid() {
        return uid;
    }
}
