/*
 * Gson target for the notification check response; its data is the PullMessageEntity read by
 * PullServiceManager.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.PullMessageEntity;

public class PullResponseInfo extends BaseResponseInfo {

	private PullMessageEntity data;

	public PullMessageEntity getData() {
		return data;
	}

	public void setData(PullMessageEntity data) {
		this.data = data;
	}

}
