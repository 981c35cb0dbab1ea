/*
 * Holds the payload of a server response as a list of FeedEntity items, alongside the inherited
 * BaseResponseInfo fields.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.FeedEntity;

import java.util.List;

public class FeedListResponseInfo extends
		BaseResponseInfo {

	private List<FeedEntity> data;

	public List<FeedEntity> getData() {
		return data;
	}

	public void setData(List<FeedEntity> data) {
		this.data = data;
	}

}
