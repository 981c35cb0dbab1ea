/*
 * Builds 19 view slots, assigns 18 of them to base fields plus a private root FrameLayout, and
 * accepts a feed under id 207 and a click listener under id 50. Both setters only store their
 * values. The flag map gives bits 0x1 and 0x2 to the two variables and 0x4 to a full invalidation,
 * and executeBindings reads only 0x4 to clip thumbView and countView.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

public class ItemFeedSubTypeViewBindingImpl extends ItemFeedSubTypeViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Sixteen id views take slots 3 to 18. Slot 0 (root), slot 1 (count) and slot 2 (thumb)
        // are found by their tags.
        sViewsWithIds.put(R.id.header_container, 3);
        sViewsWithIds.put(R.id.footer_container, 4);
        sViewsWithIds.put(R.id.second_compose_view, 5);
        sViewsWithIds.put(R.id.first_compose_view, 6);
        sViewsWithIds.put(R.id.left_container, 7);
        sViewsWithIds.put(R.id.primary_compose_view, 8);
        sViewsWithIds.put(R.id.icon_view, 9);
        sViewsWithIds.put(R.id.title_view2, 10);
        sViewsWithIds.put(R.id.image_container, 11);
        sViewsWithIds.put(R.id.secondary_compose_view, 12);
        sViewsWithIds.put(R.id.bottom_container, 13);
        sViewsWithIds.put(R.id.first_image_view, 14);
        sViewsWithIds.put(R.id.second_image_view, 15);
        sViewsWithIds.put(R.id.third_image_view, 16);
        sViewsWithIds.put(R.id.fourth_image_view, 17);
        sViewsWithIds.put(R.id.fifth_image_view, 18);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public ItemFeedSubTypeViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the 16 id slots plus the three tag-located views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ItemFeedSubTypeViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, thumbView is slot 2 and countView slot 1, while most other views come from
        // their id slots.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (androidx.compose.ui.platform.ComposeView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.compose.ui.platform.ComposeView) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[1]
            , (androidx.compose.ui.platform.ComposeView) bindings[6]
            , (androidx.compose.ui.platform.ComposeView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.thumbView.setTag(null);
        this.countView.setTag(null);
        // The root FrameLayout is kept in a private field because the base class declares no field
        // for it. Its tag is cleared like the other tagged views.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses 0x4 because bits 0x1 and 0x2 belong to the two variables. Assigning
                // replaces any pending bits.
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
        // The ids are checked in turn, 207 for the feed and then 50 for the listener. Any other id
        // returns false.
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
        }
        else if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        // This stores the feed only, with no dirty bit and no rebind request.
        this.feed = Feed;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // The listener is stored but not attached to any view in executeBindings.
        this.clickListener = ClickListener;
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
            // The flags are copied and cleared under the lock, so bits set mid-pass are handled
            // next time.
            mDirtyFlags = 0;
        }
        // thumbView passes 2 and countView passes 8 to setClipShape. Neither variable is read in
        // this pass.
        if ((dirtyFlags & 0x4L) != 0) {
            bindingadapter.ViewBindingAdapter2.setClipShape(this.thumbView, null, 2);
            bindingadapter.ViewBindingAdapter2.setClipShape(this.countView, null, 8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
