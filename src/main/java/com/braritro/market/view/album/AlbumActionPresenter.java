/*
 * Sends an album's recommend flag to the server through DataManager from one shared instance: 1
 * recommends the album and 0 takes the recommendation back. Each call returns the server's Result
 * unchecked, for callers such as AlbumActionService to map.
 */
package com.braritro.market.view.album;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.network.Result;

import rx.Observable;

/**
 * The moderators' actions on an album: recommend it, or take the recommendation back.
 */
public class AlbumActionPresenter {
    private static final AlbumActionPresenter INSTANCE = new AlbumActionPresenter();

    public static AlbumActionPresenter getInstance() {
        return INSTANCE;
    }

    public Observable<Result<String>> recommendAlbum(Album album) {
        return DataManager.getInstance().recommendAlbum(album.getAlbumId(), 1);
    }

    public Observable<Result<String>> cancelRecommendAlbum(Album album) {
        return DataManager.getInstance().recommendAlbum(album.getAlbumId(), 0);
    }
}
