/*
 * Fills a capsule-list item from an Entity. The picture loads into picView, the title goes to
 * titleView, and each view's visibility depends on which of the two strings is empty. setEntity
 * records a dirty bit and asks for a rebind; executeBindings later snapshots and clears the mask,
 * then recomputes only the outputs whose bits are set. A full invalidation (bit 0x4) also
 * reapplies the long-click setup on layoutRoot, which an entity change alone does not.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemCapsuleListBindingImpl extends ItemCapsuleListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the RecyclerView is located by id, at index 4. Indices 0 to 3 hold the tagged views
        // cast in the constructor, five slots in all.
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    public ItemCapsuleListBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemCapsuleListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Removes the tags that mapBindings used to find these four views. recyclerView is skipped
        // because it was found by id instead.
        this.picView.setTag(null);
        this.layoutRoot.setTag(null);
        this.titleLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full rebind. It matches both the 0x5 and 0x4 masks in
                // executeBindings, so every view is refreshed.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Id 207 routes to setEntity and 50 to setClickHandler. Any other id returns false, so the
        // caller learns this binding has no such variable.
        if (207 == variableId) {
            setEntity((com.braritro.market.model.Entity) variable);
        }
        else if (50 == variableId) {
            setClickHandler((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntity(@androidx.annotation.Nullable com.braritro.market.model.Entity Entity) {
        this.entity = Entity;
        synchronized(this) {
            // Bit 0x1 limits the next pass to the entity-driven views; the long-click setup under
            // 0x4 is not redone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    public void setClickHandler(@androidx.annotation.Nullable android.view.View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock. A setter that runs during this pass then
            // sets a fresh bit and triggers another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityTitle = null;
        com.braritro.market.model.Entity entity = this.entity;
        java.lang.String entityPic = null;
        boolean entityPicIsEmpty = false;
        boolean entityTitleIsEmpty = false;
        boolean entityPicIsEmptyEntityTitleIsEmpty = false;
        int entityPicIsEmptyViewGONEViewVISIBLE = 0;
        int entityPicIsEmptyEntityTitleIsEmptyViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x5L) != 0) {

                // A null entity leaves title and pic null. TextUtils.isEmpty treats null as empty,
                // so both picView and titleLayout end up GONE.
                if (entity != null) {
                    // read entity.title
                    entityTitle = entity.getTitle();
                    // read entity.pic
                    entityPic = entity.getPic();
                }

                // read TextUtils.isEmpty(entity.pic)
                entityPicIsEmpty = android.text.TextUtils.isEmpty(entityPic);
            // Records which branch of the conditional was taken: 0x50 when pic is empty, 0x28
            // otherwise. Bit 0x40 in the first case is what lets the title check below run.
            if((dirtyFlags & 0x5L) != 0) {
                if(entityPicIsEmpty) {
                        dirtyFlags |= 0x50L;
                }
                else {
                        dirtyFlags |= 0x28L;
                }
            }

                // read TextUtils.isEmpty(entity.pic) ? View.GONE : View.VISIBLE
                entityPicIsEmptyViewGONEViewVISIBLE = ((entityPicIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The title is tested only when pic is empty, because a non-empty pic makes the combined
        // condition false whatever the title is.
        if ((dirtyFlags & 0x40L) != 0) {

                // read TextUtils.isEmpty(entity.title)
                entityTitleIsEmpty = android.text.TextUtils.isEmpty(entityTitle);
        }
        // Example: an empty pic with title "News" gives picEmpty true and titleEmpty false. The
        // combined value is false, so picView is GONE while titleLayout stays VISIBLE. With both
        // strings empty, titleLayout is GONE too.
        if ((dirtyFlags & 0x5L) != 0) {

                // read TextUtils.isEmpty(entity.pic) ? TextUtils.isEmpty(entity.title) : false
                entityPicIsEmptyEntityTitleIsEmpty = ((entityPicIsEmpty) ? (entityTitleIsEmpty) : (false));
            // Adds 0x100 or 0x80 to record the combined outcome, as the pic branch does. The views
            // below are driven by the 0x5 mask, not by these bits.
            if((dirtyFlags & 0x5L) != 0) {
                if(entityPicIsEmptyEntityTitleIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                entityPicIsEmptyEntityTitleIsEmptyViewGONEViewVISIBLE = ((entityPicIsEmptyEntityTitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // Visibility is set first. When pic is empty the image view is hidden, but loadImage
            // is still called with that empty value and the placeholder drawable.
            this.picView.setVisibility(entityPicIsEmptyViewGONEViewVISIBLE);
            ImageBindingAdapter.loadImage(mBindingComponent, this.picView, entityPic, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            this.titleLayout.setVisibility(entityPicIsEmptyEntityTitleIsEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, entityTitle);
        }
        // Only a full invalidation reaches this block, so the long-click setup on layoutRoot runs
        // once per invalidateAll, not on each entity change.
        if ((dirtyFlags & 0x4L) != 0) {

            ViewBindingAdapter2.onLongClick(this.layoutRoot, null, 8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): null
        flag 3 (0x8L): TextUtils.isEmpty(entity.pic) ? View.GONE : View.VISIBLE
        flag 4 (0x10L): TextUtils.isEmpty(entity.pic) ? View.GONE : View.VISIBLE
        flag 5 (0x20L): TextUtils.isEmpty(entity.pic) ? TextUtils.isEmpty(entity.title) : false
        flag 6 (0x40L): TextUtils.isEmpty(entity.pic) ? TextUtils.isEmpty(entity.title) : false
        flag 7 (0x80L): TextUtils.isEmpty(entity.pic) ? TextUtils.isEmpty(entity.title) : false ? View.GONE : View.VISIBLE
        flag 8 (0x100L): TextUtils.isEmpty(entity.pic) ? TextUtils.isEmpty(entity.title) : false ? View.GONE : View.VISIBLE
    flag mapping end*/
}
