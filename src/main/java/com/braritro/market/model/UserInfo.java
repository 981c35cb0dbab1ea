package com.braritro.market.model;

/**
 * The public part of a user, embedded in feeds, replies and contacts.
 */
public class UserInfo implements java.io.Serializable {
    String uid;
    String userName;
    String userAvatar;
    String bio;
    int follow;
    int fans;
    long loginTime;
    int isFollow;
    String verifyStatusIcon;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    /** The user's verification (its kind names the icon beside the avatar; empty when none). */
    public String getVerifyStatusIcon() {
        return verifyStatusIcon;
    }

    public String getBio() {
        return bio;
    }

    public int getFollow() {
        return follow;
    }

    public int getFans() {
        return fans;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
