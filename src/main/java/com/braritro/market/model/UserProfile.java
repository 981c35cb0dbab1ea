/*
 * Gson-filled model of a user's profile page, with plain getters, one derived address line and a
 * builder for changed copies. Counters and relation flags are ints that read 0 when absent.
 * builder(model) clones the profile shallowly, and its setters can change only the store and the
 * follow, black, ignore and limit flags; every other field keeps the source's value. build()
 * returns the same instance the setters changed.
 */
package com.braritro.market.model;

/**
 * A user's profile page: counters, verification, relation to the logged-in user.
 */
public class UserProfile extends SimpleEntity {
    String uid;
    String userName;
    String userAvatar;
    String cover;
    String signature;
    String verifyTitle;
    /**
     * A raw int state; nothing here names its values.
     */
    int verifyState;
    String province;
    String city;
    int gender;
    /**
     * Birth year, month and day are separate ints, each 0 when absent.
     */
    int birthyear;
    int birthmonth;
    int birthday;
    String zodiacSign;
    int level;
    int userNameStatus;
    int feedNum;
    int followNum;
    int fansNum;
    int albumNum;
    int apkFollowNum;
    int apkRatingNum;
    int apkDevNum;
    int discoveryNum;
    int replyNum;
    /**
     * The relation flags are the fields the Builder can change, so a caller can show a new
     * relation without refetching the profile.
     */
    int isFollow;
    int isDeveloper;
    int isInBlackList;
    int isInIgnoreList;
    int isInLimitList;
    /**
     * A nested object, shared between a profile and its builder copy unless setUserStore replaces
     * it.
     */
    UserStore userStore;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getCover() {
        return cover;
    }

    public String getSignature() {
        return signature;
    }

    public String getVerifyTitle() {
        return verifyTitle;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public int getBirthyear() {
        return birthyear;
    }

    public int getBirthmonth() {
        return birthmonth;
    }

    public int getBirthday() {
        return birthday;
    }

    public String getZodiacSign() {
        return zodiacSign;
    }

    public int getLevel() {
        return level;
    }

    public int getUserNameStatus() {
        return userNameStatus;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getAlbumNum() {
        return albumNum;
    }

    public int getApkFollowNum() {
        return apkFollowNum;
    }

    public int getApkRatingNum() {
        return apkRatingNum;
    }

    public int getApkDevNum() {
        return apkDevNum;
    }

    public int getDiscoveryNum() {
        return discoveryNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsDeveloper() {
        return isDeveloper;
    }

    public int getIsInBlackList() {
        return isInBlackList;
    }

    public int getIsInIgnoreList() {
        return isInIgnoreList;
    }

    public int getIsInLimitList() {
        return isInLimitList;
    }

    public UserStore getUserStore() {
        return userStore;
    }

    /** Province and city, as one line. */
    public String getAddressString() {
        // Province "A" with city "B" gives "A B"; null province with city "B" gives " B"; province
        // "A" with an empty city gives "A"; both null gives "".
        return (province == null ? "" : province) + (city == null || city.isEmpty() ? "" : " " + city);
    }

    public static Builder builder() {
        return new Builder(new UserProfile());
    }

    public static Builder builder(UserProfile model) {
        // The clone is shallow, so the copy shares userStore with the source until setUserStore
        // replaces it.
        return new Builder(model.<UserProfile>copy());
    }

    public static final class Builder {
        private final UserProfile model;

        Builder(UserProfile model) {
            this.model = model;
        }

        public Builder setUserStore(UserStore value) {
            model.userStore = value;
            return this;
        }

        public Builder setIsInBlackList(int value) {
            model.isInBlackList = value;
            return this;
        }

        public Builder setIsInIgnoreList(int value) {
            model.isInIgnoreList = value;
            return this;
        }

        public Builder setIsInLimitList(int value) {
            model.isInLimitList = value;
            return this;
        }

        public Builder setIsFollow(int value) {
            model.isFollow = value;
            return this;
        }

        public UserProfile build() {
            return model;
        }
    }
}
