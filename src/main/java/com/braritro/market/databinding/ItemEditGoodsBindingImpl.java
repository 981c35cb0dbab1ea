/*
 * Concrete binding for the editable goods row. It keeps a bit mask of what changed and applies
 * only the matching updates to the views. The two setters set one bit each, and observed property
 * changes on the view model set finer bits through onFieldChange. Both paths call requestRebind.
 * executeBindings then takes and clears the mask under the lock, reads only the needed view model
 * getters, and pushes logo, title, note and click listener into the views. Bit 0x20 marks
 * everything dirty.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;
import com.braritro.market.R;

public class ItemEditGoodsBindingImpl extends ItemEditGoodsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view ids mapped to their binding indexes
    static {
        // The check box and cover image are located by id, which is why the constructor does not
        // clear their tags.
        sViewsWithIds.put(R.id.check_box, 6);
        sViewsWithIds.put(R.id.image_cover, 7);
    }

    public ItemEditGoodsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 to 5 come from tagged views and 6 to 7 from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemEditGoodsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0 for the view model. Slot 0 is the root
        // cardView.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.CheckBox) bindings[6]
            , (com.braritro.market.design.CoolapkCardView) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[3]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[5]
            );
        this.contentLayout.setTag(null);
        this.cardView.setTag(null);
        this.imageIcon.setTag(null);
        this.imageBadge.setTag(null);
        this.titleText.setTag(null);
        this.noteText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 sits above the per-variable bits 0x1 to 0x10. Every mask in executeBindings
                // includes it, so a full invalidation refreshes all views.
                mDirtyFlags = 0x20L;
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
        // 207 and 50 are the variable ids this layout accepts. Any other id returns false.
        if (207 == variableId) {
            setViewModel((com.braritro.market.view.goodsList.GoodsListItemViewModel) variable);
        }
        else if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.braritro.market.view.goodsList.GoodsListItemViewModel ViewModel) {
        // Registers the view model as observable field 0, so its property changes arrive in
        // onFieldChange with localFieldId 0. Passing null drops the previous registration.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // The listener is not observed. Only bit 0x2 records the change.
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.braritro.market.view.goodsList.GoodsListItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.braritro.market.view.goodsList.GoodsListItemViewModel ViewModel, int fieldId) {
        // Field id 0 means every property changed. Bit 0x1 appears in all three view model masks,
        // so logo, title and note are all re-read.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 237) {
            // Bit 0x4 is part of the 0x25 mask only, so it reloads just the logo image.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 238) {
            // Bit 0x8 falls only under the 0x29 mask, which refreshes the title.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 144) {
            // Bit 0x10 falls only under the 0x31 mask, which refreshes the note.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock. A change arriving mid-pass sets fresh
        // bits and leads to another pass, instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.braritro.market.view.goodsList.GoodsListItemViewModel viewModel = this.viewModel;
        java.lang.String productGoodsLogoViewModelGetProductGoodsLogo = null;
        java.lang.String productGoodsTitleViewModelGetProductGoodsTitle = null;
        android.view.View.OnClickListener clickListener = this.clickListener;
        java.lang.String NoteViewModelGetNote = null;

        // 0x3d is 0x20, 0x10, 0x8, 0x4 and 0x1: every bit that needs a view model read. The
        // listener bit 0x2 alone skips this block.
        if ((dirtyFlags & 0x3dL) != 0) {

            // Example: a note change sets 0x10, so 0x25 and 0x29 test zero and only getNote runs.
            if ((dirtyFlags & 0x25L) != 0) {
                // A null view model leaves the local as null, and the image loader then receives
                // null.
                if (viewModel != null) {
                    // read viewModel.productGoodsLogo
                    productGoodsLogoViewModelGetProductGoodsLogo = viewModel.getProductGoodsLogo();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (viewModel != null) {
                    // read viewModel.productGoodsTitle
                    productGoodsTitleViewModelGetProductGoodsTitle = viewModel.getProductGoodsTitle();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read viewModel.note
                    NoteViewModelGetNote = viewModel.getNote();
                }
            }
        }
        // Mask 0x22 covers the listener bit and full invalidation. The same listener goes on both
        // the content layout and the badge.
        if ((dirtyFlags & 0x22L) != 0) {

            ViewBindingAdapter2.setOnClickListener(this.contentLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.imageBadge, clickListener, null);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // A null or pending logo shows the 64dp placeholder drawable. The binding component is
            // passed through to the adapter.
            ImageBindingAdapter.loadImage(mBindingComponent, this.imageIcon, productGoodsLogoViewModelGetProductGoodsLogo, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, null, null, null, Boolean.TRUE, null, null);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, productGoodsTitleViewModelGetProductGoodsTitle);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The note uses the standard text adapter, so null sets empty text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteText, NoteViewModelGetNote);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
