package com.braritro.market.entity;

/**
 * A login as /account/login and /account/checkLoginState answer it: uid, username, auth token
 * and the user's info (counters).
 */
public class LoginEntity {
    private int uid;
    private String username;
    private String auth;
    private BaseEntity info;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAuth() {
        return auth;
    }

    public BaseEntity getInfo() {
        return info;
    }
}
