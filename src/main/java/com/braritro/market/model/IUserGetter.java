package com.braritro.market.model;

import android.text.TextUtils;

/**
 * What to show of an IUser: the embedded UserInfo first, then the display name, then the raw JSON
 * values.
 */
public class IUserGetter {

    public static String getUserName(IUser user) {
        UserInfo info = user.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getUserName())) return info.getUserName();
        if (!TextUtils.isEmpty(user.getDisplayUserName())) return user.getDisplayUserName();
        return user.getDeprecatedUserName();
    }

    public static String getUserAvatar(IUser user) {
        UserInfo info = user.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getUserAvatar())) return info.getUserAvatar();
        return user.getDeprecatedUserAvatar();
    }
}
