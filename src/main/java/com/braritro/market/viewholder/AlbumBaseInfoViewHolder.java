/*
 * Fills the album page's head row from the AlbumHeaderPresenter held by the holder, and falls back
 * to the bound Album when the presenter has no description. bindData gives the layout the
 * presenter as its view model. It then sets the text and the add button by hand and runs the
 * pending bindings at once.
 */
package com.braritro.market.viewholder;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.braritro.market.databinding.AlbumItemBaseInfoBinding;
import com.braritro.market.image.FragmentImageRequester;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Album;
import com.braritro.market.view.album.AlbumActionService;
import com.braritro.market.view.album.AlbumHeaderPresenter;

/**
 * The head row of the v2 album page: the album's description and stats (from the page's header);
 * its owner's button picks more apps, and a long press goes to the listener.
 */
public class AlbumBaseInfoViewHolder extends DataBindingViewHolder {
    private final AlbumHeaderPresenter header;

    public AlbumBaseInfoViewHolder(AlbumActionService actionService, AlbumHeaderPresenter header, FragmentManager fragmentManager,
                                   View itemView, FragmentImageRequester requester, OnItemClickListener listener) {
        super(itemView, null, listener);
        this.header = header;
        itemView.setOnLongClickListener(this);
        AlbumItemBaseInfoBinding binding = (AlbumItemBaseInfoBinding) getBinding();
        binding.addButton.setOnClickListener(v -> {
            // While the presenter or its album is missing, a tap opens no picker.
            if (header != null && header.getAlbum() != null) ActionManager.startAlbumAppPickActivity(getContext(), header.getAlbum());
        });
    }

    @Override
    public void bindData(Object data) {
        Album album = (Album) data;
        AlbumItemBaseInfoBinding binding = (AlbumItemBaseInfoBinding) getBinding();
        binding.setViewModel(header);
        // The presenter's description wins. With no presenter, or a null description, the album's
        // introduction is shown.
        binding.contentText.setText(header != null && header.getDescription() != null ? header.getDescription() : album.getIntroduce());
        // The add button shows only when the presenter reports that the viewer owns the album.
        binding.addButton.setVisibility(header != null && header.isOwner() ? View.VISIBLE : View.GONE);
        binding.executePendingBindings();
    }
}
