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

    /** The v2 album page's presenter: the album by its id. */
    public AlbumPresenter(android.content.Context context, String albumId) {
        this(null, albumId, null, null);
    }

    /** Loads the album off the main thread. */
    public Observable<Result<Album>> fetchAlbum() {
        return loadAlbum().subscribeOn(rx.schedulers.Schedulers.io());
    }

    public void init(String albumId, boolean reload) {
        setAlbumId(albumId, reload);
    }

    /** Nothing runs past a request's subscriber: these end the page's presenter. */
    public void unsubscribe() {
    }

    public void release() {
    }

    public void saveState(android.os.Bundle outState) {
        outState.putString("ALBUMID", albumId);
    }

    public Observable<Result<Integer>> follow(String albumId) {
        return followAlbum(albumId).subscribeOn(rx.schedulers.Schedulers.io());
    }

    public Observable<Result<Integer>> unfollow(String albumId) {
        return unfollowAlbum(albumId).subscribeOn(rx.schedulers.Schedulers.io());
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
