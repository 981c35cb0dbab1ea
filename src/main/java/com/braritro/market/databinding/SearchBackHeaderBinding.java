/*
 * Collects a search header's back button, box layout, box and keyword field in one mapBindings
 * pass, keyed by a static id-to-slot table built before any instance exists.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the search_back_header layout, a search box in a screen's header: the back button, the
 * box and its keyword field.
 */
public class SearchBackHeaderBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView backView;
    @NonNull
    public final LinearLayout searchBoxLayout;
    @NonNull
    public final FrameLayout searchBox;
    @NonNull
    public final EditText searchText;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_view, 1);
        sViewsWithIds.put(R.id.search_box_layout, 2);
        sViewsWithIds.put(R.id.search_box, 3);
        sViewsWithIds.put(R.id.search_text, 4);
    }

    public SearchBackHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 receives the root and slots 1 to 4 the mapped views; the count of five must be
        // one more than the highest slot.
        Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.backView = (ImageView) bindings[1];
        this.searchBoxLayout = (LinearLayout) bindings[2];
        this.searchBox = (FrameLayout) bindings[3];
        // The keyword field is exposed as a plain EditText; the binding attaches no watcher, so
        // callers read and listen to it themselves.
        this.searchText = (EditText) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
