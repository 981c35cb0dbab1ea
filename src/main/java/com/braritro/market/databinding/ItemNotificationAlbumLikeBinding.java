/*
 * Holds the views of an album-like notification row and one click listener, which setClickListener
 * puts on both the whole row and the avatar frame. The album is stored and returned by its
 * accessor but is not written into any view here. The caller fills the title, info and recommend
 * texts through the public fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Album;

/** Binding of item_notification_album_like: a like on the user's album; the row and the avatar go to clickListener. */
public class ItemNotificationAlbumLikeBinding extends ViewsOnlyBinding {

    /**
     * Slot 0 is not mapped by id; the constructor uses root directly as cardView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatarContainer, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.info_view, 3);
        sViewsWithIds.put(R.id.recommend_view, 4);
    }

    @NonNull public final View cardView;
    @NonNull public final FrameLayout avatarContainer;
    @NonNull public final TextView titleView;
    @NonNull public final TextView infoView;
    @NonNull public final TextView recommendView;
    private View.OnClickListener clickListener;
    private Album album;

    public ItemNotificationAlbumLikeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemNotificationAlbumLikeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cardView = root;
        this.avatarContainer = (FrameLayout) bindings[1];
        this.titleView = (TextView) bindings[2];
        this.infoView = (TextView) bindings[3];
        this.recommendView = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The listener receives the clicked view, which is how it can tell a row tap from an
        // avatar tap. Passing null clears both.
        cardView.setOnClickListener(clickListener);
        avatarContainer.setOnClickListener(clickListener);
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(@Nullable Album album) {
        // Only stored; no view changes and no rebind is requested.
        this.album = album;
    }
}
