/*
 * Gson-filled list-item user with a builder to make or change one. builder() starts empty, while
 * builder(model) starts from a shallow copy, so the given user is unchanged but its UserInfo
 * object is shared. Setters write into the model, and build() returns that same instance.
 */
package com.braritro.market.model;

/**
 * A user as a list item.
 */
public class User extends SimpleEntity {
    String uid;
    String userName;
    String userAvatar;
    /**
     * A raw int; no boolean helper reads it.
     */
    int isFollow;
    int isSpecial;
    int likeNum;
    UserInfo userInfo;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static Builder builder() {
        return new Builder(new User());
    }

    public static Builder builder(User model) {
        // The copy is a clone, so fields the builder cannot set, such as likeNum and userInfo, are
        // kept from the source.
        return new Builder(model.<User>copy());
    }

    public static final class Builder {
        private final User model;

        Builder(User model) {
            this.model = model;
        }

        public Builder setUid(String value) {
            model.uid = value;
            return this;
        }

        public Builder setEntityType(String value) {
            model.entityType = value;
            return this;
        }

        public Builder setUserName(String value) {
            model.userName = value;
            return this;
        }

        public Builder setUserAvatar(String value) {
            model.userAvatar = value;
            return this;
        }

        public Builder setIsFollow(int value) {
            model.isFollow = value;
            return this;
        }

        /**
         * No fresh object is made, so later setter calls still change the returned user.
         */
        public User build() {
            return model;
        }
    }
}
