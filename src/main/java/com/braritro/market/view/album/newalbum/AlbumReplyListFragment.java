/*
 * Lists an album's comments page by page inside the album editor, one FeedReplyViewHolder per
 * comment. onRequestResponse merges each loaded page into the base list's data. It also tells the
 * base class whether more pages may follow.
 */
package com.braritro.market.view.album.newalbum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.app.LazyInitFragment;
import com.braritro.market.model.Album;
import com.braritro.market.model.Entity;
import com.braritro.market.view.base.asynclist.AsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.FeedReplyViewHolder;

import java.util.List;

/**
 * The comments of the album in the album editor, in pages (AlbumReplyListPresenter).
 */
public class AlbumReplyListFragment extends AsyncListFragment<List<Entity>, Entity> implements LazyInitFragment {

    public static AlbumReplyListFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("ALBUM", album);
        AlbumReplyListFragment fragment = new AlbumReplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<Entity> data) {
        // The list is cleared before the emptiness check, so a refresh that comes back empty
        // leaves an empty list rather than stale rows.
        if (isRefresh) getDataList().clear();
        if (data == null || data.isEmpty()) {
            updateContentUI();
            // An empty or null page ends paging. For example, page 3 returning nothing keeps pages
            // 1 and 2 on screen and returns false.
            return false;
        }
        getDataList().addAll(data);
        updateContentUI();
        // Any non-empty page returns true, even a short one.
        return true;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_reply, parent, false);
        return new FeedReplyViewHolder(view, getComponent(), null, null);
    }
}
