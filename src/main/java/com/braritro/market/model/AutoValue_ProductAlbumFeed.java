/*
 * Final value class for ProductAlbumFeed, carrying forty values: the feed's ids, user info,
 * message, counters, status flags and product-album data. It is made Parcelable by turning the
 * whole object into one JSON string with the Gson from ApiManager's singleton and parsing that
 * string back with the same instance. Since nothing is written field by field, adding a field
 * needs no change here beyond the constructor, as long as Gson handles it.
 */
package com.braritro.market.model;

import android.os.Parcel;

import com.braritro.market.manager.ApiManager;

import java.util.List;

/**
 * The final value class of ProductAlbumFeed; it goes into a Parcel as its JSON.
 */
final class AutoValue_ProductAlbumFeed extends $AutoValue_ProductAlbumFeed {
    public static final Creator<ProductAlbumFeed> CREATOR = new Creator<ProductAlbumFeed>() {
        @Override
        public ProductAlbumFeed createFromParcel(Parcel in) {
            // Parses the one string written by writeToParcel back into a ProductAlbumFeed.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), ProductAlbumFeed.class);
        }

        @Override
        public ProductAlbumFeed[] newArray(int size) {
            return new ProductAlbumFeed[size];
        }
    };

    /**
     * The forty arguments go to $AutoValue_ProductAlbumFeed in the same order, so a change to that
     * constructor's order must be mirrored here.
     */
    AutoValue_ProductAlbumFeed(String id, String entityId, String uid, String deprecatedUserAvatar, String deprecatedUserName, String displayUserName, UserInfo userInfo, String feedId, int messageStatus, String messageTitle, Long dateline, int status, String logo, int blockStatus, Long lastUpdate, int type, ExtraData extraData, String message, String extraFromApi, String extraInfo, String entityType, String entityTypeName, String title, String subTitle, String entityTemplate, Integer entityFixed, int itemNum, int likeNum, int buryNum, int feedType, String feedTypeName, String pic, String info, String url, String infoHtml, String description, ProductAlbumListInfoWrapper productAlbumListInfo, int isModified, int enableModify, int productAlbumType) {
        super(id, entityId, uid, deprecatedUserAvatar, deprecatedUserName, displayUserName, userInfo, feedId, messageStatus, messageTitle, dateline, status, logo, blockStatus, lastUpdate, type, extraData, message, extraFromApi, extraInfo, entityType, entityTypeName, title, subTitle, entityTemplate, entityFixed, itemNum, likeNum, buryNum, feedType, feedTypeName, pic, info, url, infoHtml, description, productAlbumListInfo, isModified, enableModify, productAlbumType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes by the declared ProductAlbumFeed type, which is the type createFromParcel
        // parses.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this, ProductAlbumFeed.class));
    }
}
