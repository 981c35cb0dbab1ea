/*
 * Holds the two views of the goods-ranking editor: the root frame and the Compose view that hosts
 * the form. It has no variables and binds nothing.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the activity_create_goods_ranking layout, the editor of a goods ranking: the content
 * frame and the Compose view that shows the form.
 */
public class ActivityCreateGoodsRankingBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout contentView;
    @NonNull
    public final ComposeView composeView;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only compose_view gets a slot (1). The root frame has no entry, so it lands in slot 0.
        sViewsWithIds.put(R.id.compose_view, 1);
    }

    public ActivityCreateGoodsRankingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 for the root frame, 1 for the Compose view.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        this.contentView = (FrameLayout) bindings[0];
        // Clears the tag the layout left on the root before setRootTag stores this binding there.
        this.contentView.setTag(null);
        this.composeView = (ComposeView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
}
