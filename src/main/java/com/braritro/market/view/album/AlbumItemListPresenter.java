/*
 * Serves a fixed in-memory list of album items to an async list view, emitting that same list for
 * every request and keeping it across recreation through the saved-instance bundle.
 */
package com.braritro.market.view.album;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.braritro.market.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class AlbumItemListPresenter extends AlbumItemListContract.Presenter {

    private static final String KEY_ITEMS = "albumitem";

    private AlbumItemListContract.View view;
    /**
     * Replaced by the restored list whenever saved state exists, and becomes null if that bundle
     * lacks the key.
     */
    private List<AlbumItem> albums;

    public AlbumItemListPresenter(AlbumItemListContract.View view, List<AlbumItem> albums) {
        super(view);
        this.view = view;
        this.albums = albums;
    }

    @Override
    protected Observable<List<AlbumItem>> onCreateRequest(boolean isRefresh, int page) {
        // Ignores both refresh and page, so every load, including any later page, emits the whole
        // list again.
        return Observable.just(albums);
    }


    @Override
    public void onInitPresenterState(@Nullable Bundle savedInstanceState) {
        super.onInitPresenterState(savedInstanceState);

        if (savedInstanceState != null) {
            albums = savedInstanceState.getParcelableArrayList(KEY_ITEMS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast requires the list to be an ArrayList; any other List implementation throws
        // ClassCastException here.
        outState.putParcelableArrayList(KEY_ITEMS, (ArrayList<? extends Parcelable>) albums);
    }

}
