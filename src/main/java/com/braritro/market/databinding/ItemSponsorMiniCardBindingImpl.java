/*
 * Binds an Entity to a small sponsor card. The title and description go into two text views, and
 * the logo URL is loaded into an image view with a placeholder drawable. Setting the entity or
 * calling invalidateAll sets a bit in mDirtyFlags and asks for a rebind. executeBindings later
 * takes and clears those bits under the object's lock, and pushes values to the views only if
 * either bit is set. mapBindings finds the views once, at construction, starting from the root.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Entity;
import com.braritro.market.widget.ActionButton;
import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;

public class ItemSponsorMiniCardBindingImpl extends ItemSponsorMiniCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views that have ids but no binding expressions get slots 4 to 6. Slots 0 to 3 are the
        // tagged views that carry expressions, so the array built by mapBindings has 7 entries.
        sViewsWithIds.put(R.id.bottom_end_layout, 4);
        sViewsWithIds.put(R.id.header_layout3, 5);
        sViewsWithIds.put(R.id.action_container, 6);
    }

    public ItemSponsorMiniCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemSponsorMiniCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local observable fields, which matches onFieldChange never reporting a change.
        // Each array slot is cast to the type the superclass field expects.
        super(bindingComponent, root, 0
            , (ActionButton) bindings[6]
            , (TextView) bindings[3]
            , (CoolapkCardView) bindings[0]
            , (LinearLayout) bindings[5]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[2]
            );
        // Clears the binding-marker tags that mapBindings used to find these views.
        this.descriptionText.setTag(null);
        this.cardView.setTag(null);
        this.logoImage.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so the first executeBindings pass fills every view even before an entity
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the initial all-ones value is replaced by the single
                // full-refresh bit. Both 0x1 and 0x2 fall inside the 0x3 mask tested in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 95 is accepted, and any other id returns false. The cast is unchecked, so a
        // value of the wrong type throws ClassCastException.
        if (95 == variableId) {
            setEntity((Entity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntity(@Nullable Entity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String entityGetDescription = null;
        Entity entity = mEntity;
        String entityGetTitle = null;
        String entityGetLogo = null;

        // Mask 0x3 covers the entity bit and the full-refresh bit. With a null entity all three
        // strings stay null, so both texts are set to null and loadImage receives a null URL
        // together with the placeholder.
        if ((dirtyFlags & 0x3L) != 0) {
                if (entity != null) {
                    // read entity.description
                    entityGetDescription = entity.getDescription();
                    // read entity.title
                    entityGetTitle = entity.getTitle();
                    // read entity.logo
                    entityGetLogo = entity.getLogo();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, entityGetDescription);
            ImageBindingAdapter.loadImage(mBindingComponent, this.logoImage, entityGetLogo, null, R.drawable.ic_logo_app_placeholder, 0, null, null, null, Boolean.TRUE, null, null, null, null, Boolean.TRUE, null, null, null, null);
            TextViewBindingAdapter.setText(this.titleText, entityGetTitle);
        }
    }
    /**
     * Starts at all ones, so any flag test passes until the constructor's invalidateAll replaces
     * it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
