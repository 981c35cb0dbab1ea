/*
 * Shows an album's apps as one vertical list built from the album handed in at creation, with no
 * network request. onActivityCreated registers a row factory that sends AlbumItem entities to
 * AppHolder. AppHolder fills in the title and note, and a tap opens the app's page.
 * onCreateRequest supplies the album's items as page 1. onRequestResponse lets the base list store
 * them, redraws, and then tells a hosting AlbumDetailV8Activity that the list is in.
 */
package com.braritro.market.view.album.albumv8;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.model.Entity;
import com.braritro.market.view.cardlist.EntityListFragment;

import java.util.ArrayList;
import java.util.List;

import adapter.EntityItemFactory;
import rx.Observable;

/**
 * The apps of an album, as the first page of the album's screen: each with its note; a tap opens
 * the app's page. Once shown, the screen's placeholder fades out.
 */
public class AlbumItemListV8Fragment extends EntityListFragment {

    /**
     * The album and reply id are kept in the arguments so they survive recreation; this class
     * reads back only "ALBUM".
     */
    public static AlbumItemListV8Fragment newInstance(Album album, String replyId) {
        Bundle args = new Bundle();
        args.putParcelable("ALBUM", album);
        args.putString("REPLY_ID", replyId);
        AlbumItemListV8Fragment fragment = new AlbumItemListV8Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        // The filter routes only AlbumItem entities to this row layout, and the casts in onBind
        // depend on that.
        getEntityAdapter().register(EntityItemFactory.newBuilder(R.layout.item_album_v8_app)
                .filter(item -> item instanceof AlbumItem)
                .holder(AppHolder::new)
                .onBind((holder, item) -> ((AppHolder) holder).bind((AlbumItem) item))
                .build());
    }

    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        Album album = requireArguments().getParcelable("ALBUM");
        List<Entity> items = new ArrayList<>();
        // Only page 1 carries items, so any later page yields an empty list. A missing album or a
        // null item list gives an empty page 1 as well.
        if (page == 1 && album != null && album.getAlbumItems() != null) items.addAll(album.getAlbumItems());
        return Observable.just(items);
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<Entity> data) {
        super.onRequestResponse(isRefresh, data);
        updateContentUI();
        // The host is told only when it is an AlbumDetailV8Activity; in any other host the list
        // loads without that call.
        if (getActivity() instanceof AlbumDetailV8Activity) ((AlbumDetailV8Activity) getActivity()).listLoaded();
        // The album holds all its apps: there is no further page.
        return false;
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView note;

        AppHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_view);
            note = itemView.findViewById(R.id.note_view);
        }

        void bind(AlbumItem item) {
            title.setText(item.getTitle());
            note.setText(item.getNote());
            // The listener is set again on each bind, so a recycled row opens the package of the
            // item it now shows.
            itemView.setOnClickListener(v -> ActionManager.startAppViewActivity(v.getContext(), item.getPackageName()));
        }
    }
}
