/*
 * Serves an album's app list and, alongside it, the album's replies page by page. The album comes
 * from the fragment's "ALBUM" argument. On a refresh, onCreateRequest resets reply paging and
 * loads the first reply page before the app request; loadReplies fetches further pages and
 * delivers them on the main thread. replyPage and addReplies share page, replies and loadFinished:
 * a non-empty page is appended and advances page, and an empty one marks the end.
 */
package com.braritro.market.view.album;

import android.os.Bundle;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.model.Entity;
import com.braritro.market.model.FeedReply;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The v2 album page's list presenter (its apps, AlbumItemListPresenter) and data provider: the
 * album of the list and its replies, the first page loaded with the apps, the next ones on demand.
 */
public class ItemListBinder extends AlbumItemListPresenter implements AlbumDetailContract.AlbumDataProvider {

    private final AlbumItemListFragment fragment;
    private final List<FeedReply> replies = new ArrayList<>();
    private boolean loading;
    private boolean loadFinished;
    private int page;

    public ItemListBinder(AlbumItemListFragment fragment, List<AlbumItem> albumItems) {
        super(fragment, albumItems == null ? new ArrayList<>() : albumItems);
        this.fragment = fragment;
        fragment.setPresenter(this);
    }

    @Override
    protected Observable<List<AlbumItem>> onCreateRequest(boolean isRefresh, int page) {
        Observable<List<AlbumItem>> items = super.onCreateRequest(isRefresh, page);
        Album album = getAlbum();
        // Paging requests, and refreshes without an album, return just the app request and leave
        // replies untouched.
        if (!isRefresh || album == null) return items;
        replies.clear();
        this.page = 0;
        loadFinished = false;
        // onErrorReturn sits after doOnNext, so a failed reply page leaves replies empty without
        // setting loadFinished, and the app request still runs.
        return replyPage(album.getAlbumId()).doOnNext(this::addReplies)
                .onErrorReturn(error -> new ArrayList<>()).flatMap(list -> items);
    }

    @Override
    public Album getAlbum() {
        Bundle args = fragment.getArguments();
        return args == null ? null : args.getParcelable("ALBUM");
    }

    @Override
    public List<FeedReply> getReplies() {
        return replies;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLoadFinished() {
        return loadFinished;
    }

    @Override
    public void loadReplies(String albumId, boolean more) {
        // A fresh load (more false) restarts from page 1 with no last id. Loading more keeps both,
        // so replyPage asks for the following page.
        if (!more) {
            replies.clear();
            page = 0;
        }
        loading = true;
        replyPage(albumId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    loading = false;
                    addReplies(list);
                }, error -> loading = false);
    }

    /** The next page of the album's replies (the replies of its feed). */
    private Observable<List<FeedReply>> replyPage(String albumId) {
        // The last reply's id goes along with the page number. For example, after two pages page
        // is 2, so the request asks for page 3 after that id.
        String lastItem = replies.isEmpty() ? null : replies.get(replies.size() - 1).getId();
        return DataManager.getInstance().getFeedReplyList(albumId, "", page + 1, null, lastItem)
                .map(RxUtils.<List<Entity>>checkResultToData())
                .map(entities -> {
                    List<FeedReply> list = new ArrayList<>();
                    // Only FeedReply entities are kept.
                    for (Entity entity : entities) if (entity instanceof FeedReply) list.add((FeedReply) entity);
                    return list;
                });
    }

    private void addReplies(List<FeedReply> list) {
        if (list.isEmpty()) {
            loadFinished = true;
        } else {
            replies.addAll(list);
            page++;
        }
    }
}
