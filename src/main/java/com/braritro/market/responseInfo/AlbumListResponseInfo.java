/*
 * Holds the payload of a server response as a list of AlbumEntity items, alongside the fields
 * inherited from BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.AlbumEntity;

import java.util.List;

public class AlbumListResponseInfo extends
		BaseResponseInfo {

	private List<AlbumEntity> data;

	public List<AlbumEntity> getData() {
		return data;
	}

	public void setData(List<AlbumEntity> data) {
		this.data = data;
	}

}
