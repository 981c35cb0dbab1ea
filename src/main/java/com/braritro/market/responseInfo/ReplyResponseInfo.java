package com.braritro.market.responseInfo;

import com.braritro.market.entity.ReplyEntity;

/**
 * Response wrapper whose data field holds a single ReplyEntity.
 */
public class ReplyResponseInfo extends BaseResponseInfo {

    private ReplyEntity data;

    public ReplyEntity getData() {
        return data;
    }

    public void setData(ReplyEntity data) {
        this.data = data;
    }
}
