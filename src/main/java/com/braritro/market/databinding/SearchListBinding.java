/*
 * Gives typed access to one hot list's views: its title, its rows, the footer and the "more" area.
 * The public constructor maps four ids into a five-slot array, and the private constructor casts
 * slots 1 to 4 into the fields. It also holds one optional string through a plain getter and
 * setter.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;

/** Binding of item_hot_list: a hot list's title over its rows, with the "whole list" link under them. */
public class SearchListBinding extends ViewsOnlyBinding {
    /**
     * Id-to-slot table. Slot 0 is left unused by the casts below, so the ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.footer_view, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.more_view, 3);
        sViewsWithIds.put(R.id.title_view, 4);
    }

    @NonNull
    public final TextView footerView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout moreView;
    @NonNull
    public final TextView titleView;
    /** The card's picture, which the layout doesn't show. */
    @Nullable
    private String mText;

    public SearchListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is slot 0 plus the four mapped ids, so the highest index, 4 for title_view, still
        // fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private SearchListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is not read here, unlike bindings that also keep the root as a field.
        this.footerView = (TextView) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.moreView = (LinearLayout) bindings[3];
        this.titleView = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only stores the value. Unlike the setters in the other bindings, it calls no invalidateAll,
     * so setting it schedules no binding pass.
     */
    public void setText(@Nullable String text) {
        mText = text;
    }

    @Nullable
    public String getText() {
        return mText;
    }
}
