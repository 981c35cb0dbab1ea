/*
 * Holds a single ClientEntity as the response payload, alongside the fields inherited from
 * BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.ClientEntity;

public class ClientResponseInfo extends
		BaseResponseInfo {

	private ClientEntity data;

	public ClientEntity getData() {
		return data;
	}

	public void setData(ClientEntity data) {
		this.data = data;
	}

}
