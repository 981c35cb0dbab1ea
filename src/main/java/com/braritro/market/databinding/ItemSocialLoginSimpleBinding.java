/*
 * Locates the single avatar image of a sign-in option item by id and exposes it; no data is bound,
 * so the caller sets the image.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the item_social_login_simple layout: a sign-in way's icon in the one-pass login page's row.
 */
public class ItemSocialLoginSimpleBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatar_image, 1);
    }

    @NonNull
    public final ImageView avatarImage;

    public ItemSocialLoginSimpleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root at 0, which is not kept, and the avatar image at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemSocialLoginSimpleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.avatarImage = (ImageView) bindings[1];
        // setRootTag attaches this binding to the root so it can be retrieved from the view later.
        setRootTag(root);
        invalidateAll();
    }
}
