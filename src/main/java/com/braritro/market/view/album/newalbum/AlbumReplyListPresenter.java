package com.braritro.market.view.album.newalbum;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Entity;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

import rx.Observable;

/**
 * Loads the comments of an album in pages (an album is commented on by its id).
 */
public class AlbumReplyListPresenter extends AsyncListPresenter<List<Entity>> {
    private final String albumId;

    public AlbumReplyListPresenter(AsyncListContract.View<List<Entity>> view, String albumId) {
        super(view);
        this.albumId = albumId;
    }

    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        return ApiManager.getInstance().getFeedReplies(albumId, page, null, null);
    }
}
