/*
 * Holds a single ApkEntity as the response payload, alongside the fields inherited from
 * BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.ApkEntity;

public class ApkResponseInfo extends BaseResponseInfo {

	private ApkEntity data;

	public ApkEntity getData() {
		return data;
	}

	public void setData(ApkEntity data) {
		this.data = data;
	}

}
