/*
 * Holds a single MessageEntity as the response payload, alongside the fields inherited from
 * BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.MessageEntity;

public class SingleMsgResponseInfo extends
		BaseResponseInfo {

	private MessageEntity data;

	public MessageEntity getData() {
		return data;
	}

	public void setData(MessageEntity data) {
		this.data = data;
	}

}
