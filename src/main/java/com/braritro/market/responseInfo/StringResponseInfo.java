package com.braritro.market.responseInfo;

/**
 * Response wrapper whose data field holds a single string.
 */
public class StringResponseInfo extends BaseResponseInfo {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
