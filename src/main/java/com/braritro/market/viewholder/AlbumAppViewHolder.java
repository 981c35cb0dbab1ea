/*
 * Binds one album entry's title, note and logo into an ItemAlbumAppBinding, and keeps the bound
 * AlbumItem in a field so that the note's handler works on the entry shown now. The constructor
 * sends taps on the row and on the action container, and long presses, to the base holder's
 * listener. It gives the note its own handler, which ignores taps until bindData has stored an
 * item.
 */
package com.braritro.market.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.fragment.app.FragmentManager;

import com.braritro.market.R;
import com.braritro.market.databinding.ItemAlbumAppBinding;
import com.braritro.market.image.FragmentImageRequester;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.view.album.AlbumItemListFragment;
import com.braritro.market.view.album.NoteEditListener;

/**
 * An app row of the v2 album page: its logo, title and note, and its download button. Taps on the
 * row and the button, and long presses, go to the listener; the album's owner edits the note with
 * a tap on it.
 */
public class AlbumAppViewHolder extends DataBindingViewHolder {
    private final Album album;
    private final FragmentManager fragmentManager;
    private final FragmentImageRequester requester;
    private AlbumItem item;

    public AlbumAppViewHolder(Album album, ObservableArrayList<AlbumItem> albumItems, FragmentManager fragmentManager,
                              View itemView, FragmentImageRequester requester, OnItemClickListener listener) {
        super(itemView, null, listener);
        this.album = album;
        this.fragmentManager = fragmentManager;
        this.requester = requester;
        ItemAlbumAppBinding binding = (ItemAlbumAppBinding) getBinding();
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        binding.actionContainer.setOnClickListener(this);
        binding.noteView.setOnClickListener(v -> {
            // Only a signed-in user whose uid equals the album's uid may edit. Any other viewer's
            // tap, or a tap before bindData, does nothing. TextUtils.equals counts two nulls as
            // equal.
            if (item == null || !TextUtils.equals(AccountManager.getInstance().getLoginSession().getUid(), album.getUid())) return;
            AlbumItemListFragment.EditDialog dialog = AlbumItemListFragment.EditDialog.newInstance(item);
            dialog.setListener(new NoteEditListener() {
                @Override
                public String getNote() {
                    return item.getNote();
                }

                @Override
                public void onNoteChanged(String note) {
                    // This listener changes only the text shown in the row.
                    binding.noteView.setText(note);
                }
            });
            dialog.show(fragmentManager, null);
        });
    }

    @Override
    public void bindData(Object data) {
        // Stored for the note handler, so that after the row is recycled it edits the item bound
        // last.
        item = (AlbumItem) data;
        ItemAlbumAppBinding binding = (ItemAlbumAppBinding) getBinding();
        binding.titleView.setText(item.getTitle());
        binding.noteView.setText(item.getNote());
        requester.load(item.getLogoUrl(), binding.iconView, R.drawable.ic_image_placeholder_64dp);
    }
}
