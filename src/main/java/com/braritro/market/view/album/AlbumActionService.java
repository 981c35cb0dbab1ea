package com.braritro.market.view.album;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.util.RxUtils;

import rx.Observable;

/**
 * The actions on an album of the v2 album page (AlbumActionPresenter): each answers the server's
 * message, or fails with its error.
 */
public class AlbumActionService extends AlbumActionPresenter {

    public Observable<String> recommend(Album album) {
        return recommendAlbum(album).map(RxUtils.<String>checkResultToData());
    }

    public Observable<String> cancelRecommend(Album album) {
        return cancelRecommendAlbum(album).map(RxUtils.<String>checkResultToData());
    }

    /** Deletes the album (its owner or a moderator); the answer is the album's id. */
    public Observable<String> delete(Album album) {
        return DataManager.getInstance().deleteAlbum(album.getAlbumId()).map(RxUtils.<String>checkResultToData());
    }
}
