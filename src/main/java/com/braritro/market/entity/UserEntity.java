/*
 * Minimal user record that reads uid as int and username from the inherited store.
 */
package com.braritro.market.entity;

/**
 * 用户实体
 */
public class UserEntity extends BaseEntity {
    public int getUid() {
        return getInt("uid");
    }

    public String getUsername() {
        return getString("username");
    }
}
