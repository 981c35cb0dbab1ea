/*
 * Read-only contract for a product album: title, message, link, timestamps, author name and
 * avatar, and list info, all possibly null, plus an int album type.
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

public interface IProductAlbumData {
    @Nullable
    Long getDateline();

    @Nullable
    Long getLastUpdate();

    @Nullable
    String getMessage();

    @Nullable
    ProductAlbumListInfoWrapper getProductAlbumListInfo();

    int getProductAlbumTypeInt();

    @Nullable
    String getTitle();

    @Nullable
    String getUid();

    @Nullable
    String getUrl();

    @Nullable
    String getUserAvatar();

    @Nullable
    String getUserName();
}
