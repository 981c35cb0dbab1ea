/*
 * Shows an Entity's title in a hot search keyword capsule: setEntity stores the entity and
 * invalidates the binding, and the next binding pass writes the title.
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
import com.braritro.market.model.Entity;

/** Binding of item_search_hot: a hot keyword as a capsule, showing the entity's title. */
public class ItemSearchHotBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
    }

    @NonNull
    public final FrameLayout itemView;
    @NonNull
    public final TextView titleView;
    @Nullable
    private Entity mEntity;

    public ItemSearchHotBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the FrameLayout root at 0 and the title at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemSearchHotBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemView = (FrameLayout) bindings[0];
        this.titleView = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each call invalidates, even with the same entity, so the title is rewritten on the next
     * pass.
     */
    public void setEntity(@Nullable Entity entity) {
        mEntity = entity;
        invalidateAll();
    }

    @Nullable
    public Entity getEntity() {
        return mEntity;
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Runs after the base class's pass; a null entity clears the capsule's text.
        titleView.setText(mEntity == null ? null : mEntity.getTitle());
    }
}
