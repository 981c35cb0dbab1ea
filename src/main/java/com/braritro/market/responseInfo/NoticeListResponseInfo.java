package com.braritro.market.responseInfo;

import com.braritro.market.entity.NoticeEntity;

import java.util.List;

/**
 * Response wrapper whose data field holds a list of NoticeEntity items.
 */
public class NoticeListResponseInfo extends BaseResponseInfo {

    private List<NoticeEntity> data;

    public List<NoticeEntity> getData() {
        return data;
    }

    public void setData(List<NoticeEntity> data) {
        this.data = data;
    }
}
