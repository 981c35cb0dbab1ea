/*
 * Holds the payload of a server response as a list of ApkEntity items, alongside the fields
 * inherited from BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.ApkEntity;

import java.util.List;

public class ApkListResponseInfo extends
		BaseResponseInfo {

	private List<ApkEntity> data;

	public List<ApkEntity> getData() {
		return data;
	}

	public void setData(List<ApkEntity> data) {
		this.data = data;
	}

}
