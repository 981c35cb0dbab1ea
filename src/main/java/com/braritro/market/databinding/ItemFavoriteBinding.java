/*
 * Shows a Favorite's title and description and tracks one pending flag. setModel, and setVariable
 * through it, store the model and call invalidateAll, which sets the flag and requests a rebind.
 * executeBindings clears the flag and writes the texts. The flag is read and written under the
 * instance lock, so hasPendingBindings sees a consistent value across threads.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.model.Favorite;

/**
 * Binding of the item_favorite layout, a favorite's row: its title (hidden when empty) and its
 * description; the row opens it and a long press offers to remove it.
 */
public class ItemFavoriteBinding extends ViewDataBinding {

    /**
     * The root is slot 0, so with two texts the array size is 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.description_view, 2);
    }

    @NonNull
    public final View itemView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView descriptionView;
    @Nullable
    protected Favorite mModel;
    /**
     * Starts true, so a new binding reports pending work before its first executeBindings.
     */
    private boolean mPending = true;

    public ItemFavoriteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemFavoriteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemView = (View) bindings[0];
        this.titleView = (TextView) bindings[1];
        this.descriptionView = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void setModel(@Nullable Favorite model) {
        this.mModel = model;
        invalidateAll();
    }

    @Nullable
    public Favorite getModel() {
        return mModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 148 is accepted, cast to Favorite as the model; any other id returns false, and
        // a non-Favorite object throws ClassCastException.
        if (148 == variableId) {
            setModel((Favorite) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mPending = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mPending;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the views are written, so an invalidateAll arriving during the bind
            // sets it again and is not lost.
            mPending = false;
        }
        // A null model leaves the texts as they were, though the pending flag is already cleared.
        if (mModel == null) return;
        titleView.setText(mModel.getTitle());
        // A null or empty title hides the view with GONE so it takes no space; any other title
        // shows it.
        titleView.setVisibility(TextUtils.isEmpty(mModel.getTitle()) ? View.GONE : View.VISIBLE);
        descriptionView.setText(mModel.getDescription());
    }
}
