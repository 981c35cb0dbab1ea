/*
 * Shows one picture in an ImageView, loaded from a path string. setPath stores the path, sets the
 * dirty flag and requests a rebind. The later pass in executeBindings clears the flag and hands
 * the path to ImageBindingAdapter.loadImage. mDirty, guarded by this object's lock, is the state
 * shared between the setter and that pass.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;

/** Binding of item_image_carousel_card1_item, one page of a picture carousel: the picture at path. */
public class ItemImageCarouselCard1ItemBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image_view, 1);
    }

    @NonNull
    public final ImageView imageView;
    @Nullable
    private String mPath;
    /**
     * Starts true, so the first pass runs loadImage even if setPath is never called. In that case
     * the path is null.
     */
    private boolean mDirty = true;

    public ItemImageCarouselCard1ItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemImageCarouselCard1ItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        imageView = (ImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public String getPath() {
        return mPath;
    }

    public void setPath(@Nullable String path) {
        mPath = path;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is bound by id, so every id is refused; the path can only be set through
        // setPath.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        String path;
        // Clears the flag and reads the path under one lock. A setPath that races with this pass
        // is either read here or sets the flag again, which asks for another pass.
        synchronized (this) {
            mDirty = false;
            path = mPath;
        }
        ImageBindingAdapter.loadImage(mBindingComponent, imageView, path, null, 0, 0, null, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }
}
