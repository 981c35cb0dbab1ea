/*
 * Holds the payload of a server response as a single AlbumDetailEntity, alongside the fields
 * inherited from BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.AlbumDetailEntity;

public class AlbumDetailResponseInfo extends
		BaseResponseInfo {

	private AlbumDetailEntity data;

	public AlbumDetailEntity getData() {
		return data;
	}

	public void setData(AlbumDetailEntity data) {
		this.data = data;
	}

}
