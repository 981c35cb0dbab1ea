/*
 * Holds a single RecommendListEntity as the response payload, alongside the fields inherited from
 * BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.RecommendListEntity;

public class RecommendListResponseInfo extends
		BaseResponseInfo {

	private RecommendListEntity data;

	public RecommendListEntity getData() {
		return data;
	}

	public void setData(RecommendListEntity data) {
		this.data = data;
	}

}
