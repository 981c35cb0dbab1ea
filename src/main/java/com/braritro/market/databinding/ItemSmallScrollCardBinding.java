/*
 * Holds typed references to the logo, title, subtitle, icon and count views of a small
 * horizontal-scroll card, found by id through the static table. It binds no data, so callers set
 * each view directly.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of item_small_scroll_card, an item of a horizontal scroll card: logo, title, subtitle and a count. */
public class ItemSmallScrollCardBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids take slots 1 to 5; slot 0 is the root, which is not kept as a field.
        sViewsWithIds.put(R.id.logo_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.subtitle_view, 3);
        sViewsWithIds.put(R.id.icon_view, 4);
        sViewsWithIds.put(R.id.count_view, 5);
    }

    @NonNull
    public final ImageView logoView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView countView;

    public ItemSmallScrollCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the highest index, 5, plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemSmallScrollCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The casts must match the layout's view types; a mismatch throws ClassCastException when
        // the binding is built.
        this.logoView = (ImageView) bindings[1];
        this.titleView = (TextView) bindings[2];
        this.subtitleView = (TextView) bindings[3];
        this.iconView = (ImageView) bindings[4];
        this.countView = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }
}
