/*
 * Shows one line of text, an Entity's title, inside a container. setEntity stores the entity and
 * requests a rebind. executeBindings writes the title after the base class's own pass.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Entity;

/** Binding of item_message_extra, a tip between chat messages: the entity's title in its container. */
public class ItemMessageExtraBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.message_text, 1);
    }

    @NonNull
    public final View container;
    @NonNull
    public final TextView messageText;
    @Nullable
    private Entity mEntity;

    public ItemMessageExtraBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemMessageExtraBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        container = (View) bindings[0];
        messageText = (TextView) bindings[1];
        // Clears the container's tag before setRootTag marks the root with this binding.
        container.setTag(null);
        // There is no invalidateAll here, so the title is written only after setEntity or another
        // invalidation.
        setRootTag(root);
    }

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
        // Runs the base pass first and then sets the title; a null entity clears the text.
        super.executeBindings();
        messageText.setText(mEntity == null ? null : mEntity.getTitle());
    }
}
