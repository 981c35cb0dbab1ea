/*
 * Holds a single RateEntity as the response payload, alongside the fields inherited from
 * BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.RateEntity;

public class RateResponseInfo extends BaseResponseInfo {

	private RateEntity data;

	public RateEntity getData() {
		return data;
	}

	public void setData(RateEntity data) {
		this.data = data;
	}

}
