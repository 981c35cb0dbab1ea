package com.braritro.market.responseInfo;

import com.braritro.market.entity.LoginEntity;

/**
 * Response wrapper whose data field holds the login.
 */
public class LoginResponseInfo extends BaseResponseInfo {

    private LoginEntity data;

    public LoginEntity getData() {
        return data;
    }

    public void setData(LoginEntity data) {
        this.data = data;
    }
}
