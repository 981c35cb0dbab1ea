/*
 * Binds the related-info item: theme colors on the label and image, a capsule clip shape, and a
 * click listener on the capsule layout. mapBindings fills eight slots: four tagged views in slots
 * 0 to 3 and four views found by id in slots 4 to 7. Dirty bit 0x4 marks a full invalidation and
 * drives the theming and shape, and bit 0x2 marks a new click listener. setFeed only stores the
 * feed, and executeBindings does not read it.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.model.Feed;

import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class ItemRelativeInfoWithRecommendBindingImpl extends ItemRelativeInfoWithRecommendBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 4 to 7, and the base constructor takes slot 4 as frameLayout, slot
        // 5 as bottomSpacer, slot 6 as topSpacer and slot 7 as titleText.
        sViewsWithIds.put(R.id.frame_layout, 4);
        sViewsWithIds.put(R.id.space_end, 5);
        sViewsWithIds.put(R.id.divider_line, 6);
        sViewsWithIds.put(R.id.title_text2, 7);
    }

    @NonNull
    private final TextView labelText;
    // bit flags of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemRelativeInfoWithRecommendBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemRelativeInfoWithRecommendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Space) bindings[6]
            , (TextView) bindings[7]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[1]
            , (FrameLayout) bindings[4]
            , (LinearLayout) bindings[0]
            , (Space) bindings[5]
        );
        // labelText at slot 3 is held only in this class and receives the accent text color.
        this.labelText = (TextView) bindings[3];
        this.labelText.setTag(null);
        // These views carry binding tags, which are cleared here once mapBindings has placed them.
        this.image.setTag(null);
        this.capsuleLayout.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4; bit 0x2 is set by setClickListener.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 207 goes to setFeed, id 50 goes to setClickListener, and any other id returns false.
        if (207 == variableId) {
            setFeed((Feed) variable);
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
    public void setFeed(@Nullable Feed Feed) {
        this.feed = Feed;
    }
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        // OR keeps bit 0x4 set if a full pass is still pending.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // The 0x6 mask covers both the listener bit and the full-invalidation bit, so the listener
        // is applied in either case. For example, flags of 0x4 give 0x4 and flags of 0x2 give 0x2,
        // and both are non-zero.
        long listenerDirty = 0x6L & dirtyFlags;
        // Theming and shape run only on a full invalidation, so a new listener alone (flags 0x2)
        // skips this block.
        if ((dirtyFlags & 0x4L) != 0) {
            // Colors the label and tints the image from the theme attribute named colorAccent, and
            // gives the capsule layout the capsule shape.
            ThemeColorBinder.bindTextColor(this.labelText, "colorAccent");
            ThemeColorBinder.bindImageTint(this.image, "colorAccent");
            ViewBindingAdapter2.setClipShape(this.capsuleLayout, "capsule", null);
        }
        if (listenerDirty != 0) {
            // The listener is passed as it stands, which is null when invalidateAll has run and no
            // listener has been set.
            ViewBindingAdapter2.setOnClickListener(this.capsuleLayout, clickListener, null);
        }
    }
}
