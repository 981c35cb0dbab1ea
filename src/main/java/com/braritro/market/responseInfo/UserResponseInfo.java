package com.braritro.market.responseInfo;

import com.braritro.market.entity.UserEntity;

/**
 * Response wrapper whose data field holds a single UserEntity.
 */
public class UserResponseInfo extends BaseResponseInfo {

    private UserEntity data;

    public UserEntity getData() {
        return data;
    }

    public void setData(UserEntity data) {
        this.data = data;
    }
}
