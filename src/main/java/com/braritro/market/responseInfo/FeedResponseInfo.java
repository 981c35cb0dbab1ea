/*
 * Holds a single FeedEntity as the response payload, alongside the fields inherited from
 * BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.FeedEntity;

public class FeedResponseInfo extends
		BaseResponseInfo {

	private FeedEntity data;

	public FeedEntity getData() {
		return data;
	}

	public void setData(FeedEntity data) {
		this.data = data;
	}

}
