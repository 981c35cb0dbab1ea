package com.braritro.market.responseInfo;

import com.braritro.market.entity.ReplyEntity;

import java.util.List;

/**
 * Response wrapper whose data field holds a list of ReplyEntity items.
 */
public class ReplyListResponseInfo extends BaseResponseInfo {

    private List<ReplyEntity> data;

    public List<ReplyEntity> getData() {
        return data;
    }

    public void setData(List<ReplyEntity> data) {
        this.data = data;
    }
}
