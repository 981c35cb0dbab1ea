package com.braritro.market.responseInfo;

import com.braritro.market.entity.MessageEntity;

import java.util.List;

/**
 * Response wrapper whose data field holds a list of MessageEntity items.
 */
public class MessageResponseInfo extends BaseResponseInfo {

    private List<MessageEntity> data;

    public List<MessageEntity> getData() {
        return data;
    }

    public void setData(List<MessageEntity> data) {
        this.data = data;
    }
}
