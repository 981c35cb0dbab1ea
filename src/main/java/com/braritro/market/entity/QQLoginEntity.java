/*
 * Serializable holder of QQ login result fields, all used as public fields.
 */
package com.braritro.market.entity;

import java.io.Serializable;

public class QQLoginEntity implements Serializable {
    public int ret = 0;
    public String openid;
    public String access_token;
    /**
     * Boxed Long, so unlike ret it can be null.
     */
    public Long expires_in;
    public String msg;

    public QQLoginEntity() {

    }
}
