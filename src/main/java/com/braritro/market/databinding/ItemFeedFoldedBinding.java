/*
 * Holds the root and the single text view of the row that tells of folded replies. It binds no
 * data; both fields are cast from mapBindings slots. Instances come from the inflate and bind
 * factories through DataBindingUtil.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.braritro.market.R;

/**
 * Binding of the item_feed_folded layout, the row that tells of replies folded away.
 */
public class ItemFeedFoldedBinding extends ViewsOnlyBinding {
    /**
     * The root takes slot 0 and the text slot 1, giving the array size 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.text_view, 1);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView textView;

    public ItemFeedFoldedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemFeedFoldedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        // The cast reads slot 1 as given in sViewsWithIds.
        this.textView = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemFeedFoldedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_feed_folded, root, attachToRoot);
    }

    public static ItemFeedFoldedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching; the caller adds the root to a parent
        // later.
        return inflate(inflater, null, false);
    }

    public static ItemFeedFoldedBinding bind(@NonNull View view) {
        // Returns the binding of a view already inflated from item_feed_folded.
        return DataBindingUtil.bind(view);
    }
}
