/*
 * Shows the album's apps in the album editor as a list that reloads on every resume and holds only
 * the latest result. onRequestResponse replaces the whole data list with the loaded items and
 * reports no further page. onCreateViewHolder builds an anonymous holder that fills in title and
 * note, and a tap opens the app's page.
 */
package com.braritro.market.view.album.newalbum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.LazyInitFragment;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.view.album.AlbumItemListContract;
import com.braritro.market.view.base.asynclist.AsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;

import java.util.List;

/**
 * The apps of the album in the album editor, each with its note; a tap opens the app's page. Its
 * presenter (AlbumItemListPresenter) holds the album's apps.
 */
public class NewAlbumItemListFragment extends AsyncListFragment<List<AlbumItem>, AlbumItem>
        implements AlbumItemListContract.View, LazyInitFragment {

    public static NewAlbumItemListFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("ALBUM", album);
        NewAlbumItemListFragment fragment = new NewAlbumItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list loads again each time the fragment resumes, not just once. The full replace in
        // onRequestResponse keeps these repeated loads from duplicating rows.
        initData();
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<AlbumItem> data) {
        // The list is cleared whether or not this is a refresh, so a null result shows an empty
        // list.
        getDataList().clear();
        if (data != null) getDataList().addAll(data);
        updateContentUI();
        // The album holds all its apps: there is no further page.
        return false;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_v8_app, parent, false);
        return new BindingViewHolder(view) {
            @Override
            public void bindTo(Object data) {
                // The views are looked up with findViewById on every bind rather than kept in the
                // holder.
                AlbumItem item = (AlbumItem) data;
                ((TextView) itemView.findViewById(R.id.title_view)).setText(item.getTitle());
                ((TextView) itemView.findViewById(R.id.note_view)).setText(item.getNote());
                // The listener is set per bind so a recycled row opens the package of its current
                // item.
                itemView.setOnClickListener(v -> ActionManager.startAppViewActivity(v.getContext(), item.getPackageName()));
            }
        };
    }
}
