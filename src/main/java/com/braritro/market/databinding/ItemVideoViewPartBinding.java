/*
 * Holds a video part's FrameLayout root and the media3 PlayerView inside it, resolved through
 * mapBindings into a 2-slot array with the root at slot 0 and the player at slot 1. The inflate
 * method passes a DataBindingComponent, so the binding is built with that component.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.media3.ui.PlayerView;

import com.braritro.market.R;

/**
 * Binding of the item_video_view_part layout: a video part's frame (itemView) and its player view.
 */
public class ItemVideoViewPartBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.player_view, 1);
    }

    @NonNull
    public final FrameLayout itemView;

    @NonNull
    public final PlayerView playerView;

    public ItemVideoViewPartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemVideoViewPartBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemView = (FrameLayout) bindings[0];
        this.playerView = (PlayerView) bindings[1];
        // Clears the root's layout tag now that mapBindings has read it; setRootTag then marks the
        // root with this binding.
        this.itemView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemVideoViewPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and no attach, so the caller must add the returned root to its
        // hierarchy.
        return DataBindingUtil.inflate(inflater, R.layout.item_video_view_part, null, false, component);
    }
}
