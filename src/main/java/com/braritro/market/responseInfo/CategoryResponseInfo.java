package com.braritro.market.responseInfo;

import com.braritro.market.entity.CategoryEntity;

import java.util.List;

/**
 * Response wrapper whose data field holds a list of CategoryEntity items.
 */
public class CategoryResponseInfo extends BaseResponseInfo {

    private List<CategoryEntity> data;

    public List<CategoryEntity> getData() {
        return data;
    }

    public void setData(List<CategoryEntity> data) {
        this.data = data;
    }
}
