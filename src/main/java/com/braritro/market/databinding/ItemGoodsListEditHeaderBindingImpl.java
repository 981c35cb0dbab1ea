/*
 * Copies a view model's title, message and extra picture into the header's text and image views,
 * and wires one click listener onto four views. Setters and property-change callbacks only set
 * bits in mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits
 * and refreshes only the views whose masks overlap them. The view model is observed as local field
 * 0, so its property changes arrive through onFieldChange without the caller setting it again.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.view.goodsList.GoodsListDetailViewModel;
import com.braritro.market.widget.AspectRatioImageView;
import com.dinuscxj.ellipsize.EllipsizeTextView;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodsListEditHeaderBindingImpl extends ItemGoodsListEditHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression take the slots after bound views 0 to
        // 6, so mapBindings needs 10 slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.footer_layout, 7);
        sViewsWithIds.put(R.id.bottom_layout, 8);
        sViewsWithIds.put(R.id.progress_bar, 9);
    }

    public ItemGoodsListEditHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemGoodsListEditHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field: slot 0, which holds the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[1]
            , (LinearLayout) bindings[4]
            , (FrameLayout) bindings[0]
            , (EllipsizeTextView) bindings[6]
            , (TextView) bindings[5]
            , (AspectRatioImageView) bindings[2]
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            );
        // Clears the tags that mapBindings used to locate the bound views. headerLayout,
        // bottomLayout and progressBar are found by id instead, so they are skipped.
        this.contentFrame.setTag(null);
        this.footerLayout.setTag(null);
        this.imageFrame.setTag(null);
        this.titleText.setTag(null);
        this.summaryText.setTag(null);
        this.coverImage.setTag(null);
        this.iconImage.setTag(null);
        setRootTag(root);
        // Schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is the full-refresh bit. Every mask in executeBindings includes it, so
                // all bound views are rewritten, and the clip-shape block runs only when this bit
                // is set.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only local flags are checked because this layout includes no nested bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any id other than 207 or 50 returns false, which tells the caller that this layout
            // does not use that variable.
            if (207 == variableId) {
                setViewModel((GoodsListDetailViewModel) variable);
            }
            else if (50 == variableId) {
                setClickListener((View.OnClickListener) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GoodsListDetailViewModel ViewModel) {
        // Registering first moves the property listener from the old view model to the new one at
        // local field 0. Passing null only removes the old listener.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 makes every view-model property be read again, since each text and image
            // mask includes it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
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
                return onChangeViewModel((GoodsListDetailViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each observed property id to its own dirty bit: 62 to 0x4 (summary text), 149 to 0x8
     * (cover image) and 148 to 0x10 (title text). Returning true asks the base class to rebind;
     * false is returned for ids no view depends on.
     */
    private boolean onChangeViewModel(GoodsListDetailViewModel ViewModel, int fieldId) {
        // fieldId 0 means every property of the view model changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 62) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 149) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 148) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        Integer gone = View.GONE;
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter running during this pass sets fresh
            // bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GoodsListDetailViewModel viewModel = this.viewModel;
        View.OnClickListener clickListener = this.clickListener;
        String viewModelExtraPic;
        String viewModelTitle;
        String viewModelMessage;

        // Getters are called only for properties whose views will be rewritten. Example: a title
        // change alone gives dirty 0x10. 0x3d & 0x10 is non-zero and only the 0x31 mask overlaps
        // it, so only getTitle runs and only titleText is set.
        if ((dirtyFlags & 0x3dL) != 0) {
            viewModelExtraPic = (dirtyFlags & 0x29L) != 0 && viewModel != null ? viewModel.getExtraPic() : null;
            viewModelMessage = (dirtyFlags & 0x25L) != 0 && viewModel != null ? viewModel.getMessage() : null;
            viewModelTitle = (dirtyFlags & 0x31L) != 0 && viewModel != null ? viewModel.getTitle() : null;
        } else {
            viewModelTitle = null;
            viewModelExtraPic = null;
            viewModelMessage = null;
        }
        // The listener is reapplied to all four clickable views together, on a listener change or
        // a full refresh; a null listener is passed on unchanged.
        if ((dirtyFlags & 0x22L) != 0) {
            ViewBindingAdapter2.setOnClickListener(this.contentFrame, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.footerLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.coverImage, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.iconImage, clickListener, null);
        }
        // Clip shapes depend on no variable, so they are applied only on a full refresh.
        if ((dirtyFlags & 0x20L) != 0) {
            ViewBindingAdapter2.setClipShape(this.contentFrame, null, gone);
            ViewBindingAdapter2.setClipShape(this.footerLayout, null, gone);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.summaryText, viewModelMessage);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // With a null view model the image url passed here is null.
            ImageBindingAdapter.loadImage(mBindingComponent, this.coverImage, viewModelExtraPic, null, 0, 0, null, null,
                    null, null, null, null, null, null, null, null, Boolean.TRUE, null, null);
        }
    }
    // one bit per variable and observed property; all set until the first rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
