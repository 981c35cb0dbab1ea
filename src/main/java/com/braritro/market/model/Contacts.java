/*
 * Holds one follow relation between two users: the names, avatars and UserInfo of each side, plus
 * the int flags isFriend and isSpecial. The fields are filled from outside the class and read only
 * through getters. The one change the class itself offers is isSpecial, through a Builder that
 * wraps the object returned by source.copy() and gives that same object back from build().
 */
package com.braritro.market.model;

/**
 * A follow relation: who follows whom, with both users' infos.
 */
public class Contacts extends SimpleEntity {
    String uid;
    String followUid;
    String userName;
    String followUserName;
    String userAvatar;
    String followerUserAvatar;
    int isFriend;
    int isSpecial;
    UserInfo userInfo;
    UserInfo followerUserInfo;

    public String getUid() {
        return uid;
    }

    public String getFollowUid() {
        return followUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getFollowerUserAvatar() {
        return followerUserAvatar;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getFollowerUserInfo() {
        return followerUserInfo;
    }

    /**
     * Starts from whatever SimpleEntity.copy returns for the source, so setIsSpecial writes into
     * that object and not into the source reference passed in. Call build() to get the changed
     * contacts back.
     */
    public static Builder builder(Contacts source) {
        return new Builder(source.<Contacts>copy());
    }

    public static final class Builder {
        private final Contacts contacts;

        Builder(Contacts contacts) {
            this.contacts = contacts;
        }

        public Builder setIsSpecial(int value) {
            contacts.isSpecial = value;
            return this;
        }

        public Contacts build() {
            return contacts;
        }
    }
}
