/*
 * Binds item_product_header by finding its 23 views in one pass, applying fixed clipping and
 * text-color styling, and wiring one shared click listener onto six views. State lives in
 * mDirtyFlags: bit 0x1 marks a new listener and bit 0x4 marks a full rebind, which the constructor
 * sets through invalidateAll. Setters and invalidateAll set bits and request a rebind.
 * executeBindings later takes and clears the bits under the lock and reruns only the blocks whose
 * bits were set. The model setter only stores the product, since no binding step reads it.
 */
package com.braritro.market.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.braritro.market.R;

public class ItemProductHeaderBindingImpl extends ItemProductHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings resolves only tagged views and the ids
        // listed below.
        sIncludes = null;
        // Maps view ids to slots 9 to 22 of the bindings array; slots 0 to 8 are filled without
        // this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_container, 9);
        sViewsWithIds.put(R.id.image_view_pager, 10);
        sViewsWithIds.put(R.id.mask_view, 11);
        sViewsWithIds.put(R.id.image_count_view, 12);
        sViewsWithIds.put(R.id.video_count_view, 13);
        sViewsWithIds.put(R.id.indicator_view, 14);
        sViewsWithIds.put(R.id.title_view, 15);
        sViewsWithIds.put(R.id.rating_bar, 16);
        sViewsWithIds.put(R.id.rating_count_view, 17);
        sViewsWithIds.put(R.id.left_count_view, 18);
        sViewsWithIds.put(R.id.right_count_view, 19);
        sViewsWithIds.put(R.id.no_one_rated_view, 20);
        sViewsWithIds.put(R.id.percent_view_container, 21);
        sViewsWithIds.put(R.id.percent_view, 22);
    }
    /**
     * Root LinearLayout at slot 0; it has no public field, only this private reference.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemProductHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the size of the bindings array, one slot for each index from 0 to 22 used by the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ItemProductHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields, since nothing observable is tracked, then casts each slot to
        // its field's type. The slot order here must match the parameter order of the superclass
        // constructor.
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.CountCompareView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.braritro.market.widget.view.FollowStyleTextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[10]
            , (com.braritro.market.widget.view.IndicatorView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RatingBar) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Clears the tag on each view in slots 0 to 8, the set that sViewsWithIds does not cover.
        this.countCompareView.setTag(null);
        this.followNumView.setTag(null);
        this.followView.setTag(null);
        this.imageMoreView.setTag(null);
        this.leftImageView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rightImageView.setTag(null);
        this.scoreView.setTag(null);
        this.videoMoreView.setTag(null);
        // Records this binding on the root view, so DataBindingUtil can later find it from that
        // view.
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass applies both the styling and the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone drives both blocks of executeBindings,
                // because it also passes the 0x5 test.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed, including the all-ones start value that
            // exists before the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 30 is the same id that setClick passes to notifyPropertyChanged. An id matching neither
        // branch leaves every field alone and returns false.
        if (30 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else if (148 == variableId) {
            setModel((com.braritro.market.model.Product) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Example: after setClick alone the flags hold 0x1. The next pass skips the styling block (0x1
     * & 0x4 is 0) and reapplies the listener to all six views (0x1 & 0x5 is 1).
     */
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setModel(@Nullable com.braritro.market.model.Product Model) {
        // Only stores the product; executeBindings reads nothing from it, so no bit is set and no
        // rebind is requested.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, because the binding was built with zero observed local
        // fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock means a setter that runs during this pass
        // sets fresh bits for the next pass, and none are lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so all six views get the same listener even if setClick runs
        // during the pass.
        android.view.View.OnClickListener click = mClick;
        // Runs only on a full rebind; these styles are fixed values, so a listener change alone
        // does not reapply them.
        if ((dirtyFlags & 0x4L) != 0) {

            com.braritro.market.binding.ViewBindingAdapters.clipView(this.countCompareView, (java.lang.String) null, 4);
            com.braritro.market.binding.ViewBindingAdapters.clipView(this.imageMoreView, (java.lang.String) null, 14);
            com.braritro.market.binding.ViewBindingAdapters.clipView(this.leftImageView, "capsule", (java.lang.Number) null);
            com.braritro.market.binding.ViewBindingAdapters.clipView(this.rightImageView, "capsule", (java.lang.Number) null);
            bindingadapter.ThemeColorBinder.setTextColor(this.scoreView, "colorAccent");
            com.braritro.market.binding.ViewBindingAdapters.clipView(this.videoMoreView, (java.lang.String) null, 14);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // A null click is passed on as is; clickListener decides what that means for each
                // view.
                com.braritro.market.binding.ViewBindingAdapters.clickListener(this.followNumView, click, (java.lang.Boolean) null);
                com.braritro.market.binding.ViewBindingAdapters.clickListener(this.followView, click, (java.lang.Boolean) null);
                com.braritro.market.binding.ViewBindingAdapters.clickListener(this.imageMoreView, click, (java.lang.Boolean) null);
                com.braritro.market.binding.ViewBindingAdapters.clickListener(this.leftImageView, click, (java.lang.Boolean) null);
                com.braritro.market.binding.ViewBindingAdapters.clickListener(this.rightImageView, click, (java.lang.Boolean) null);
                com.braritro.market.binding.ViewBindingAdapters.clickListener(this.videoMoreView, click, (java.lang.Boolean) null);
        }
    }
    // dirty flags: 0x1L click changed, 0x4L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
