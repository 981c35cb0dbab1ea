/*
 * Binds an AppCardViewHolder item to a scrolling card row with a first image, an optional second
 * image, second and third texts, and an action button for the item's app. setItem or invalidateAll
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those
 * bits under the lock, reads every item field once, and pushes text, images and visibility to the
 * views. The button shows only when the item has an app, and the second image and second text hide
 * when their strings are empty.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.viewholder.AppCardViewHolder;
import com.braritro.market.widget.ActionButton;

import bindingadapter.AppBindingAdapter;
import bindingadapter.ImageBindingAdapter;

public class ItemAppImageScrollCardItemBindingImpl extends ItemAppImageScrollCardItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by binding tag take the slots after the tagged ones:
        // overlay_view at 6 and first_text2 at 7. Both go to the base class, but executeBindings
        // never writes to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlay_view, 6);
        sViewsWithIds.put(R.id.first_text2, 7);
    }
    // views
    @NonNull
    private final CoolapkCardView cardView;

    public ItemAppImageScrollCardItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 slots: 0 to 5 from the binding tags on the card and its
        // bound children, and 6 and 7 from the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemAppImageScrollCardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ActionButton) bindings[5]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[7]
            , (View) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // Clearing each bound view's tag removes the marker mapBindings used to find it; the
        // id-only views at slots 6 and 7 keep their tags.
        this.actionButton.setTag(null);
        this.firstImage.setTag(null);
        this.secondImage.setTag(null);
        this.cardView = (CoolapkCardView) bindings[0];
        this.cardView.setTag(null);
        this.secondText.setTag(null);
        this.thirdText.setTag(null);
        setRootTag(root);
        // The field initializer has set every dirty bit; invalidateAll narrows that to 0x2, so the
        // first bind refreshes all views with whatever item is set by then, null included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 207 is accepted, as the item, and any other id returns false; a value that is
        // not an AppCardViewHolder fails the cast.
        if (207 == variableId) {
            setItem((AppCardViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable AppCardViewHolder Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed, and bit 0x2 marks a full rebind; executeBindings
            // treats both alike because its 0x3 mask covers both.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the bindable property are told at once, but the views change only when
        // executeBindings runs.
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so only setItem and invalidateAll can trigger a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setItem that lands during
            // the bind sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final AppCardViewHolder item = this.item;
        int itemAppVisibility = 0;
        int isEmptySecondTextVisibility = 0;
        int isEmptySecondImageVisibility = 0;

        String itemImageUrl = null;
        ServiceApp itemApp = null;
        String itemSecondImageUrl = null;
        String itemThirdText = null;
        String itemSecondText = null;
        boolean itemAppNonNull = false;
        boolean isEmptySecondText = false;
        boolean isEmptySecondImage = false;

        // With a null item every read stays null, so the app check fails and both strings count as
        // empty. The button, second image and second text all go GONE, and loadImage gets a null
        // URL.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    // read item.imageUrl
                    itemImageUrl = item.getImageUrl();
                    // read item.app
                    itemApp = item.getApp();
                    // read item.thirdText
                    itemThirdText = item.getThirdText();
                    // read item.secondText
                    itemSecondText = item.getSecondText();
                    // read item.secondImageUrl
                    itemSecondImageUrl = item.getSecondImageUrl();
                }

                // read item.app != null
                itemAppNonNull = (itemApp) != (null);
                // read TextUtils.isEmpty(item.secondText)
                isEmptySecondText = TextUtils.isEmpty(itemSecondText);
                // read TextUtils.isEmpty(item.secondImageUrl)
                isEmptySecondImage = TextUtils.isEmpty(itemSecondImageUrl);
            if((dirtyFlags & 0x3L) != 0) {
                if(itemAppNonNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isEmptySecondText) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isEmptySecondImage) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read item.app != null ? View.VISIBLE : View.GONE
                itemAppVisibility = ((itemAppNonNull) ? (View.VISIBLE) : (View.GONE));
                // read TextUtils.isEmpty(item.secondText) ? View.GONE : View.VISIBLE
                isEmptySecondTextVisibility = ((isEmptySecondText) ? (View.GONE) : (View.VISIBLE));
                // read TextUtils.isEmpty(item.secondImageUrl) ? View.GONE : View.VISIBLE
                isEmptySecondImageVisibility = ((isEmptySecondImage) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x3L) != 0) {
                this.actionButton.setVisibility(itemAppVisibility);
                // The button is bound even while hidden, so bindActionButton can receive a null
                // app.
                AppBindingAdapter.bindActionButton(this.actionButton, itemApp, false);
                ImageBindingAdapter.loadImage(this.mBindingComponent, this.firstImage, itemImageUrl, null, R.drawable.ic_logo_app_placeholder, 0, null, null, null, Boolean.TRUE, null, null, null, null, Boolean.TRUE, null, null, null, null);
                this.secondImage.setVisibility(isEmptySecondImageVisibility);
                // The second image is still loaded when its URL is empty and the view is GONE,
                // with a different placeholder drawable from the first image.
                ImageBindingAdapter.loadImage(this.mBindingComponent, this.secondImage, itemSecondImageUrl, null, R.drawable.placeholder_image_big, 0, null, null, null, Boolean.TRUE, null, null, null, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.secondText, itemSecondText);
                this.secondText.setVisibility(isEmptySecondTextVisibility);
            TextViewBindingAdapter.setText(this.thirdText, itemThirdText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
