/*
 * Maps the self-drawn sponsor layout to its views and applies fixed styling: clip shapes on
 * several views, plus the theme accent colour on one text and one icon. It maps 27 slots from the
 * root, including an included item_relative_child layout whose binding lands in slot 8.
 * Invalidation, pending checks, the lifecycle owner and binding execution are all forwarded to
 * that child. Dirty bits live in mDirtyFlags under the object's lock. Only the full-refresh bit
 * 0x4 triggers the styling, while the child is executed on every pass.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.anythink.nativead.api.ATNativeView;
import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.widget.FakeFeedActionView;
import com.braritro.market.widget.SquareImageView;

import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class ItemSponsorSelfDrawBindingImpl extends ItemSponsorSelfDrawBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // setIncludes records that the view in slot 4 holds an include of item_relative_child,
        // whose binding is placed in slot 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(4, 
            new String[] {"item_relative_child"},
            new int[] {8},
            new int[] {R.layout.item_relative_child});
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no expressions take slots 9 to 26; slots 0 to 8 are the tagged views
        // and the include.
        sViewsWithIds.put(R.id.native_view, 9);
        sViewsWithIds.put(R.id.bottom_end_layout, 10);
        sViewsWithIds.put(R.id.header_layout3, 11);
        sViewsWithIds.put(R.id.image_view, 12);
        sViewsWithIds.put(R.id.title_text5, 13);
        sViewsWithIds.put(R.id.badge_text, 14);
        sViewsWithIds.put(R.id.count_text, 15);
        sViewsWithIds.put(R.id.content_frame, 16);
        sViewsWithIds.put(R.id.overlay_layout, 17);
        sViewsWithIds.put(R.id.spacer_end, 18);
        sViewsWithIds.put(R.id.logo_image, 19);
        sViewsWithIds.put(R.id.action_container2, 20);
        sViewsWithIds.put(R.id.first_image, 21);
        sViewsWithIds.put(R.id.second_image, 22);
        sViewsWithIds.put(R.id.third_image, 23);
        sViewsWithIds.put(R.id.progress_bar, 24);
        sViewsWithIds.put(R.id.action_view, 25);
        sViewsWithIds.put(R.id.subtitle_text2, 26);
    }
    @NonNull
    private final TextView mboundView7;

    public ItemSponsorSelfDrawBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ItemSponsorSelfDrawBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 local field, so the base class can track the included child binding as observed
        // field 0.
        super(bindingComponent, root, 1
            , (TextView) bindings[13]
            , (TextView) bindings[26]
            , (TextView) bindings[2]
            , (ImageView) bindings[12]
            , (LinearLayout) bindings[20]
            , (ConstraintLayout) bindings[3]
            , (SquareImageView) bindings[21]
            , (SquareImageView) bindings[22]
            , (SquareImageView) bindings[23]
            , (ImageView) bindings[19]
            , (FrameLayout) bindings[16]
            , (CoolapkCardView) bindings[0]
            , (TextView) bindings[15]
            , (FakeFeedActionView) bindings[25]
            , (RelativeLayout) bindings[11]
            , (LinearLayout) bindings[10]
            , (ImageView) bindings[6]
            , (ProgressBar) bindings[24]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[4]
            , (ItemRelativeChildBinding) bindings[8]
            , (ATNativeView) bindings[9]
            , (ImageView) bindings[1]
            , (TextView) bindings[14]
            , (FrameLayout) bindings[17]
            , (Space) bindings[18]
            );
        this.adHintView.setTag(null);
        this.contentContainer.setTag(null);
        this.cardView.setTag(null);
        // Slot 7 is a text view with no public field. It is kept in a private field so
        // executeBindings can give it the accent text colour.
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.noAdIconView.setTag(null);
        this.noAdView.setTag(null);
        this.relativeLayout.setTag(null);
        // Registers the included binding as contained by this one, so its rebinds are driven from
        // this binding.
        setContainedBinding(this.actionLayout);
        this.appIconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Also invalidates the child, so a full refresh redraws the included action layout as
        // well.
        actionLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // clear.
        if (actionLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the listener: it sets no dirty bit and requests no rebind.
     */
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included child binding, the only observed field declared in the
        // constructor.
        switch (localFieldId) {
            case 0 :
                return markChildDirty((ItemRelativeChildBinding) object, fieldId);
        }
        return false;
    }
    private boolean markChildDirty(ItemRelativeChildBinding object, int fieldId) {
        // field id 0 means all properties of the included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so the child observes with the same lifecycle as this
        // binding.
        actionLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every styling input is a constant, so it only needs applying on the full-refresh pass
        // started by invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            ViewBindingAdapter2.setClipShape(this.adHintView, null, 2);
            ViewBindingAdapter2.setClipShape(this.contentContainer, null, 8);
            ThemeColorBinder.setTextColor(this.mboundView7, "colorAccent");
            ThemeColorBinder.setTint(this.noAdIconView, "colorAccent");
            ViewBindingAdapter2.setClipShape(this.noAdView, null, 4);
            ViewBindingAdapter2.setClipShape(this.appIconView, "oval", null);
        }
        // Runs the child's pending bindings after this binding's own, on every pass and whatever
        // the flags.
        executeBindingsOn(actionLayout);
    }
    /**
     * All ones until the constructor's invalidateAll replaces it with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
