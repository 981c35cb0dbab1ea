/*
 * Shows a FunThings entry's cover, title and meta line, a separate description string, and a click
 * listener on the root layout. Each setter sets its own dirty bit and requests a rebind.
 * executeBindings snapshots and clears the bits and refreshes only the views whose masks overlap
 * them. No object is observed, so the screen changes only when a setter is called again.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.FunThings;
import com.dinuscxj.ellipsize.EllipsizeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import bindingadapter.FeedBindingAdapter;
import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodsListSimpleBindingImpl extends ItemGoodsListSimpleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views take slots 6 and 7 after bound views 0 to 5, giving mapBindings 8 slots.
        sViewsWithIds.put(R.id.info_layout, 6);
        sViewsWithIds.put(R.id.badge_text, 7);
    }

    public ItemGoodsListSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemGoodsListSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: FunThings is not observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (CoolapkCardView) bindings[0]
            , (RoundedImageView) bindings[2]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[5]
            , (EllipsizeTextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.rootLayout.setTag(null);
        this.cardView.setTag(null);
        this.coverImage.setTag(null);
        this.metaView.setTag(null);
        this.titleText.setTag(null);
        this.descriptionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit, included in each mask in executeBindings.
                mDirtyFlags = 0x8L;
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
            // Ids 207, 307 and 50 select the three variables; any other id returns false and
            // leaves the binding unchanged.
            if (207 == variableId) {
                setFunThings((FunThings) variable);
            }
            else if (307 == variableId) {
                setDescription((String) variable);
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
    public void setFunThings(@Nullable FunThings FunThings) {
        this.funThings = FunThings;
        synchronized(this) {
            // Bit 0x1 refreshes the cover, meta line and title together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable String Description) {
        this.description = Description;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(307);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FunThings funThings = this.funThings;
        String description = this.description;
        View.OnClickListener clickListener = this.clickListener;
        // 0x9 is the FunThings bit plus full refresh. Example: setDescription("x") alone gives
        // dirty 0x2. 0x2 & 0x9 and 0x2 & 0xc are zero while 0x2 & 0xa is not, so only
        // descriptionView is written.
        long funThingsDirty = dirtyFlags & 0x9L;
        String funThingsTitle;
        String funThingsCoverPic;

        // With a null entry, the title and cover url both become null.
        if (funThingsDirty != 0 && funThings != null) {
            funThingsCoverPic = funThings.getCoverPic();
            funThingsTitle = funThings.getTitle();
        } else {
            funThingsTitle = null;
            funThingsCoverPic = null;
        }
        long descriptionDirty = dirtyFlags & 0xaL;
        // 0xc means listener bit 0x4 or full refresh.
        if ((dirtyFlags & 0xcL) != 0) {
            ViewBindingAdapter2.setOnClickListener(this.rootLayout, clickListener, null);
        }
        if (funThingsDirty != 0) {
            ImageBindingAdapter.loadImage(mBindingComponent, this.coverImage, funThingsCoverPic, null, R.drawable.ic_image_placeholder_64dp, 0,
                    null, null, null, null, null, null, null, null, null, null, null, null, null);
            // The entry itself is passed, so a null entry reaches the adapter as null.
            FeedBindingAdapter.setMetaSupplemental(this.metaView, funThings, null);
            TextViewBindingAdapter.setText(this.titleText, funThingsTitle);
        }
        if (descriptionDirty != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, description);
        }
    }
    // one bit per variable; all set until the first rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
