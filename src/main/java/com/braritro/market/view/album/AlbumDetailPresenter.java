package com.braritro.market.view.album;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.network.Result;

import rx.Observable;

/**
 * Loads the album of an album detail screen.
 */
public class AlbumDetailPresenter {
    private final AlbumDetailContract.View view;

    public AlbumDetailPresenter(AlbumDetailContract.View view) {
        this.view = view;
    }

    /** The album by its id; replyId names a reply that the screen was opened for. */
    public Observable<Result<Album>> loadAlbum(String albumId, String replyId) {
        return DataManager.getInstance().getAlbumDetail(albumId);
    }
}
