/*
 * Binds a FunThings item and a click listener into a goods-list row. Each setter stores its value,
 * sets its bit in mDirtyFlags and requests a rebind. executeBindings then takes the pending bits
 * and updates only the views whose inputs changed. The constructor maps the views, clears their
 * tags and calls invalidateAll, so the first pass runs every group, including the clip shape that
 * is applied only once.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.model.FunThings;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemAddToGoodsListBindingImpl extends ItemAddToGoodsListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the checkbox is found by resource id, into slot 3. No binding reads or writes it,
        // so its tag is left alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check_box, 3);
    }

    public ItemAddToGoodsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into a four-slot array. Slot 3 is the checkbox
        // mapped by id; slots 0 to 2 are the views that the constructor later clears tags on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemAddToGoodsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (com.dinuscxj.ellipsize.EllipsizeTextView) bindings[2]
            );
        // These views were located through their tags during mapping, and the tags are cleared
        // once that lookup is done.
        this.container.setTag(null);
        this.coverImage.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Queues the first full pass. Without it the row would stay blank until a setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the initial bit is set here. Both the 0x5 and 0x6 masks in executeBindings
                // contain 0x4, so every group runs: 4 & 5 = 4 and 4 & 6 = 4.
                mDirtyFlags = 4;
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
        // Id 207 goes to the item and 50 to the listener. Any other id returns false, so the
        // caller learns the variable does not belong to this layout.
        if (207 == variableId) {
            setFunThings((FunThings) variable);
        }
        else if (50 == variableId) {
            setOnClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFunThings(@Nullable FunThings funThings) {
        this.funThings = funThings;
        synchronized(this) {
            // The bit is set before the rebind request, so the scheduled pass is sure to see the
            // change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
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
            // The flags are copied and reset together under the lock. A setter that runs after
            // this sets a fresh bit and asks for another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String funThingsCoverPic = null;
        com.braritro.market.model.FunThings funThings = this.funThings;
        java.lang.String funThingsTitle = null;
        android.view.View.OnClickListener onClickListener = this.onClickListener;

        // Item bit or initial bit. If the item is null, both strings stay null and are still
        // passed to the image and text adapters below.
        if ((dirtyFlags & 0x5L) != 0) {



                if (funThings != null) {
                    // read funThings.coverPic
                    funThingsCoverPic = funThings.getCoverPic();
                    // read funThings.title
                    funThingsTitle = funThings.getTitle();
                }
        }
        // Listener bit or initial bit. The listener goes on the whole container, not on the
        // checkbox.
        if ((dirtyFlags & 0x6L) != 0) {

            ViewBindingAdapter2.setOnClickListener(this.container, onClickListener, null);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            ImageBindingAdapter.loadImage(mBindingComponent, this.coverImage, funThingsCoverPic, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, null, true, null, null, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, funThingsTitle);
        }
        // Nothing variable feeds the clip shape, so it runs only on the pass that follows
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            ViewBindingAdapter2.setClipShape(this.coverImage, null, 12);
        }
    }
    // dirty flags: 0x1 funThings, 0x2 onClickListener, 0x4 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
