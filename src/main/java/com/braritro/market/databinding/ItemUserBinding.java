/*
 * Holds the views of a user row, found by id through mapBindings into a 10-slot array. Slot 0 is
 * the root LinearLayout, kept as container, and slots 1 to 9 hold the avatar, name, badge, level,
 * tags, info, follow button, follow text and check box. Nothing in this class writes data to these
 * views.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.braritro.market.R;

/**
 * Binding of the item_user layout, a user's row: avatar, name, badge, level, tags and info, and the
 * follow button with its text.
 */
public class ItemUserBinding extends ViewsOnlyBinding {
    /**
     * Keys are view ids and values are array slots. Each slot must match the index the private
     * constructor reads, or its cast fails or picks up the wrong view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatar_view, 1);
        sViewsWithIds.put(R.id.name_view, 2);
        sViewsWithIds.put(R.id.badge_view, 3);
        sViewsWithIds.put(R.id.level_view, 4);
        sViewsWithIds.put(R.id.tags_view, 5);
        sViewsWithIds.put(R.id.info_view, 6);
        sViewsWithIds.put(R.id.follow_button, 7);
        sViewsWithIds.put(R.id.follow_text, 8);
        sViewsWithIds.put(R.id.check_box, 9);
    }

    @NonNull public final ImageView avatarView;
    @NonNull public final TextView nameView;
    @NonNull public final ImageView badgeView;
    @NonNull public final TextView levelView;
    @NonNull public final TextView tagsView;
    @NonNull public final TextView infoView;
    @NonNull public final LinearLayout followButton;
    @NonNull public final TextView followText;
    /** The pick box of a user picker's row (hidden elsewhere). */
    @NonNull public final android.widget.CheckBox checkBox;
    @NonNull public final LinearLayout container;

    public ItemUserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 slots are one for the root plus one for each of the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ItemUserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.avatarView = (ImageView) bindings[1];
        this.nameView = (TextView) bindings[2];
        this.badgeView = (ImageView) bindings[3];
        this.levelView = (TextView) bindings[4];
        this.tagsView = (TextView) bindings[5];
        this.infoView = (TextView) bindings[6];
        this.followButton = (LinearLayout) bindings[7];
        this.followText = (TextView) bindings[8];
        this.checkBox = (android.widget.CheckBox) bindings[9];
        // The root is read from slot 0, which mapBindings reserves for the root view.
        this.container = (LinearLayout) bindings[0];
        setRootTag(root);
        invalidateAll();
    }
}
