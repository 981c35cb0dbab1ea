/*
 * Binds a collection row. Six views come from one mapBindings pass; the collection and a click
 * listener named viewHolder are stored through setters that invalidate. executeBindings wires the
 * listener, then fills the cover, title and description from the collection. The listener reaches
 * the cover and both manage views, but not the card.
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
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.model.Collection;

/**
 * Binding of item_collection, a user's collection in a list: its cover, title and description,
 * with the manage views; the cover and the manage views go to the row's holder.
 */
public class ItemCollectionBinding extends ViewsOnlyBinding {

    /**
     * Indexes 1 to 6 put the views in the mapped array, which has seven slots with the root in
     * slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.item_iv_cover, 2);
        sViewsWithIds.put(R.id.title_view, 3);
        sViewsWithIds.put(R.id.description_view, 4);
        sViewsWithIds.put(R.id.manage_icon_view, 5);
        sViewsWithIds.put(R.id.manage_view, 6);
    }

    @NonNull
    public final View cardView;
    @NonNull
    public final ImageView itemIvCover;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final ImageView manageIconView;
    @NonNull
    public final TextView manageView;

    @Nullable
    private Collection mCollection;
    /**
     * Typed as a plain click listener, so any OnClickListener can serve as the row's holder.
     */
    @Nullable
    private View.OnClickListener mViewHolder;

    public ItemCollectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemCollectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        cardView = (View) bindings[1];
        itemIvCover = (ImageView) bindings[2];
        titleView = (TextView) bindings[3];
        descriptionView = (TextView) bindings[4];
        manageIconView = (ImageView) bindings[5];
        manageView = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void setCollection(@Nullable Collection collection) {
        mCollection = collection;
        invalidateAll();
    }

    @Nullable
    public Collection getCollection() {
        return mCollection;
    }

    /** The row's holder, which takes the taps on the cover and the manage views. */
    public void setViewHolder(@Nullable View.OnClickListener viewHolder) {
        mViewHolder = viewHolder;
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getViewHolder() {
        return mViewHolder;
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // The listeners are set before the null check below, so a new listener takes effect even
        // while no collection is bound.
        itemIvCover.setOnClickListener(mViewHolder);
        manageView.setOnClickListener(mViewHolder);
        manageIconView.setOnClickListener(mViewHolder);
        // With no collection, the cover and the texts keep what an earlier collection left in
        // them.
        if (mCollection == null) return;
        // Loads the collection's picture into the cover with 0 for the placeholder argument.
        ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, itemIvCover, mCollection.getPic(), null,
                0, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
        // The title and description are set as given. A null value leaves the text view empty.
        titleView.setText(mCollection.getTitle());
        descriptionView.setText(mCollection.getDescription());
    }
}
