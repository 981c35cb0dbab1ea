/*
 * Holds the payload of a server response as a list of FriendsEntity items, alongside the fields
 * inherited from BaseResponseInfo.
 */
package com.braritro.market.responseInfo;

import com.braritro.market.entity.FriendsEntity;

import java.util.List;

public class FriendListResponseInfo extends
		BaseResponseInfo {

	private List<FriendsEntity> data;

	public List<FriendsEntity> getData() {
		return data;
	}

	public void setData(List<FriendsEntity> data) {
		this.data = data;
	}

}
