/*
 * Applies fixed clip shapes and accent theme colours to a goods feed card and keeps an included
 * child layout's binding in step with it. The card's own refresh is driven by a single
 * full-invalidation bit. Lifecycle owner, invalidateAll and hasPendingBindings are forwarded to
 * the child binding, and executeBindings binds the card first and then runs the child's pending
 * bindings. The child is registered as local field 0, so its field changes reach onFieldChange.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;

import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodsFeeduiBindingImpl extends ItemGoodsFeeduiBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for the 14 binding slots. The entry says the view in slot 4 (layoutView) contains
        // the item_relative_child include, whose binding sits in slot 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(4, 
            new String[] {"item_relative_child"},
            new int[] {8},
            new int[] {com.braritro.market.R.layout.item_relative_child});
        sViewsWithIds = new SparseIntArray();
        // Views found by id go to slots 9 to 13 of the bindings array.
        sViewsWithIds.put(R.id.bottom_end_layout, 9);
        sViewsWithIds.put(R.id.image_view, 10);
        sViewsWithIds.put(R.id.badge_text, 11);
        sViewsWithIds.put(R.id.count_text, 12);
        sViewsWithIds.put(R.id.progress_bar, 13);
    }

    @NonNull
    private final LinearLayout layoutView;

    @NonNull
    private final TextView mboundView7;

    /**
     * All bits are set at first, so pending bindings are reported until the constructor's
     * invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;
    public ItemGoodsFeeduiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the child binding registered by setContainedBinding;
                // onChageChildBinding sets bit 0x1 and returns true only for field id 0.
                return onChageChildBinding(((ItemRelativeChildBinding) object), fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
            // Forwarded so the included layout uses the same owner as this binding.
            childBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidating the child here makes its views rebind in the same pass as the card's.
        childBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for the whole card.
        if (childBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x4 (full invalidation) triggers these calls. None depends on a variable, so
        // they run after construction and again after each invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

                ViewBindingAdapter2.setClipShape(this.titleView, null, (int)2);
                ViewBindingAdapter2.setClipShape(this.secondImageView, null, (int)8);
                // The text view goes through applyColor and the image through applyTint; each
                // receives the attribute name "colorAccent".
                ThemeColorBinder.applyColor(this.mboundView7, "colorAccent");
                ThemeColorBinder.applyTint(this.thirdImageView, "colorAccent");
                ViewBindingAdapter2.setClipShape(this.bottomLayout, null, (int)4);
                ViewBindingAdapter2.setClipShape(this.badgeImageView, "oval", null);
        }
        // Runs after the card's own updates, so the included layout binds within the same pass.
        executeBindingsOn(childBinding);
    }

    private boolean onChageChildBinding(ItemRelativeChildBinding ChildBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private ItemGoodsFeeduiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, for the child binding. Index 8 is the include slot named in sIncludes,
        // and indices 9 to 13 come from sViewsWithIds.
        super(bindingComponent, root,1
            , (TextView) bindings[2]
            , (ImageView) bindings[10]
            , (ImageView) bindings[3]
            , (CoolapkCardView) bindings[0]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[6]
            , (ProgressBar) bindings[13]
            , (LinearLayout) bindings[5]
            , (ItemRelativeChildBinding) bindings[8]
            , (ImageView) bindings[1]
            , (TextView) bindings[11]
            );

        this.titleView.setTag(null);
        this.secondImageView.setTag(null);

        this.cardView.setTag(null);

        this.layoutView = (LinearLayout) bindings[4];
        this.layoutView.setTag(null);

        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.thirdImageView.setTag(null);

        this.bottomLayout.setTag(null);

        setContainedBinding(this.childBinding);

        this.badgeImageView.setTag(null);

        setRootTag(root);
        // Sets bit 0x4, invalidates the child and requests the first bind.
        invalidateAll();
    }

}
