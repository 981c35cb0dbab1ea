/*
 * Maps the header row's eighteen views and applies one fixed binding: on the first pass the avatar
 * image is clipped to an oval. Because there are no variables, setVariable stores nothing and
 * onFieldChange always reports no change. The only dirty bit is the initial one, set by
 * invalidateAll.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ViewBindingAdapter2;
import com.braritro.market.R;

public class ItemAnythingListHeaderBindingImpl extends ItemAnythingListHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sixteen views are found by resource id into slots 2 to 17. Slot 0, the root layout, and
        // slot 1, the avatar, are the two views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.count_text, 3);
        sViewsWithIds.put(R.id.right_layout, 4);
        sViewsWithIds.put(R.id.right_text, 5);
        sViewsWithIds.put(R.id.subtitle_text, 6);
        sViewsWithIds.put(R.id.footer_layout2, 7);
        sViewsWithIds.put(R.id.header_layout2, 8);
        sViewsWithIds.put(R.id.left_icon, 9);
        sViewsWithIds.put(R.id.footer_text2, 10);
        sViewsWithIds.put(R.id.more_layout, 11);
        sViewsWithIds.put(R.id.more_icon, 12);
        sViewsWithIds.put(R.id.header_text2, 13);
        sViewsWithIds.put(R.id.more_text, 14);
        sViewsWithIds.put(R.id.left_layout, 15);
        sViewsWithIds.put(R.id.right_icon, 16);
        sViewsWithIds.put(R.id.title_text4, 17);
    }
    @NonNull
    private final LinearLayout rootLayout;

    public ItemAnythingListHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ItemAnythingListHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Resource ids and field names do not line up. The title_text4 slot becomes titleText, the
        // title_text slot becomes leftText, and the "2"-suffixed header and footer ids become
        // headerText, headerLayout, footerText and footerLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // The base class has no field for the root layout, so this class keeps it itself.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit, so this marks the first pass and also makes
                // hasPendingBindings return true until the pass runs.
                mDirtyFlags = 0x1L;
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
        // The layout declares no variables. The value is discarded, and true is returned for every
        // id.
        boolean variableSet = true;
        return variableSet;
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
        // Runs once after invalidateAll. Later passes find the flags at 0 and do nothing.
        if ((dirtyFlags & 0x1L) != 0) {

            ViewBindingAdapter2.setClipShape(this.avatarImage, "oval", null);
        }
    }
    // dirty flags: 0x1 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
