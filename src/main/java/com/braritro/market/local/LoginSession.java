package com.braritro.market.local;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The logged-in user, as the login call returns it and as it is kept between runs. An empty
 * session (no uid) means nobody is logged in.
 */
public class LoginSession implements Parcelable {
    private String uid;
    private String userName;
    private String userAvatar;
    private String token;
    private int adminType;
    private int level;

    public LoginSession() {
    }

    public LoginSession(String uid, String userName, String userAvatar, String token, int adminType) {
        this.uid = uid;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.token = token;
        this.adminType = adminType;
    }

    /** Brings the session up to date before it is posted again (after a change of mode); all of it is held here, so it stays as it is. */
    public void refresh() {
    }

    /** Logs the user out: the stored session and the login cookies go, and this one holds no user. */
    public void clear() {
        com.braritro.market.manager.AccountManager.getInstance().logout();
        uid = userName = userAvatar = token = null;
        adminType = level = 0;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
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

    public String getToken() {
        return token;
    }

    /** The user's level (grade) on the market. */
    public int getLevel() {
        return level;
    }

    public int getAdminType() {
        return adminType;
    }

    /** adminType: 0 a user, 1 an admin, 2 a sub admin (of some nodes), 3 the super admin. */
    public boolean isAdmin() {
        return adminType == 1 || adminType == 3;
    }

    public boolean isSubAdmin() {
        return adminType == 2;
    }

    public boolean isSuperAdmin() {
        return adminType == 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(token);
        dest.writeInt(adminType);
        dest.writeInt(level);
    }

    public static final Creator<LoginSession> CREATOR = new Creator<LoginSession>() {
        @Override
        public LoginSession createFromParcel(Parcel in) {
            LoginSession session = new LoginSession(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
            session.level = in.readInt();
            return session;
        }

        @Override
        public LoginSession[] newArray(int size) {
            return new LoginSession[size];
        }
    };
}
