package com.braritro.market.view.album;

import android.app.Activity;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.network.Result;

import rx.Observable;

/**
 * Loads the album of the album editor and follows it.
 */
public class AlbumPresenter {
    private final AlbumContract.AlbumDetailCallback callback;
    private String albumId;
    private final String albumRid;

    public AlbumPresenter(AlbumContract.AlbumDetailCallback callback, String albumId, String albumRid, Activity activity) {
        this.callback = callback;
        this.albumId = albumId;
        this.albumRid = albumRid;
    }

    public Observable<Result<Album>> loadAlbum() {
        return DataManager.getInstance().getAlbumDetail(albumId);
    }

    /** The album's id once it is known (reload: whether the album is to be loaded again). */
    public void setAlbumId(String albumId, boolean reload) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public Observable<Result<Integer>> followAlbum(String albumId) {
        return DataManager.getInstance().followAlbum(albumId, true);
    }

    public Observable<Result<Integer>> unfollowAlbum(String albumId) {
        return DataManager.getInstance().followAlbum(albumId, false);
    }
}
