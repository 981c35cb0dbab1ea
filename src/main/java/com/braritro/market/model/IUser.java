package com.braritro.market.model;

import androidx.annotation.Nullable;

/**
 * A model that carries its author: the uid, the raw name and avatar of the JSON, the display name
 * and the embedded UserInfo. getUserName and getUserAvatar give what to show (IUserGetter).
 */
public interface IUser {
    String getUid();

    @Nullable
    String getDeprecatedUserAvatar();

    @Nullable
    String getDeprecatedUserName();

    @Nullable
    String getDisplayUserName();

    @Nullable
    UserInfo getUserInfo();

    String getUserAvatar();

    String getUserName();

    /** The builder side of IUser. */
    interface UserBuilder<B> {
        B uid(String id);

        B userInfo(UserInfo userInfo);

        B deprecatedUserAvatar(String userAvatar);

        B deprecatedUserName(String userName);

        B displayUserName(String displayUsername);
    }
}
