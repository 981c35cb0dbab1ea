/*
 * Collects the rating plaza's app bar, toolbar and two fragment containers with one mapBindings
 * pass over the inflated root, each id mapped to a fixed array slot that the constructor casts to
 * its field's type.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.Toolbar;
import com.braritro.market.widget.view.AlphableAppBarLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the rating_square layout, the rating plaza: the app bar with its toolbar, the plaza's
 * list and, while searching, the list of the nodes found.
 */
public class RatingSquareBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final AlphableAppBarLayout appBar;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final FrameLayout toolbarContentFragment;
    @NonNull
    public final FrameLayout searchContentFragment;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 follow the order of the fields; the root takes slot 0, so mapBindings is
        // asked for five slots.
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.toolbar_content_fragment, 3);
        sViewsWithIds.put(R.id.search_content_fragment, 4);
    }

    public RatingSquareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.appBar = (AlphableAppBarLayout) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        this.toolbarContentFragment = (FrameLayout) bindings[3];
        this.searchContentFragment = (FrameLayout) bindings[4];
        // The root's plain tag is cleared just above, and this then stores the binding on the root
        // so DataBindingUtil can look it up from the view.
        setRootTag(root);
        invalidateAll();
    }
}
