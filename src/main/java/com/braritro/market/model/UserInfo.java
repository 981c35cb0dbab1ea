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
    String displayUserName;

    public UserInfo() {
    }

    /** A user as the rating samples give one: id, name, shown name, bio, remark, follow state and avatar. */
    public UserInfo(String uid, String userName, String displayUserName, String bio, String remark, int isFollow, String userAvatar) {
        this.uid = uid;
        this.userName = userName;
        this.displayUserName = displayUserName;
        this.bio = bio;
        this.isFollow = isFollow;
        this.userAvatar = userAvatar;
    }

    /** The name shown for the user (the user name when none is set). */
    public String getDisplayUserName() {
        return displayUserName == null || displayUserName.isEmpty() ? userName : displayUserName;
    }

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
