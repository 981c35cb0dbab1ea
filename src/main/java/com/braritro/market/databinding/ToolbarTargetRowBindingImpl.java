/*
 * Shows a feed's target row as a toolbar row with a logo, a title and a primary action button, and
 * hides the whole row when there is no target. setFeed and invalidateAll set bits in mDirtyFlags
 * and request a rebind; executeBindings takes and clears those bits under the lock and then pushes
 * values into the views. Bit 0x1 means the feed changed and 0x2 means a full invalidate; either
 * bit re-runs the feed bindings, but the logo clip shape is applied only on a full invalidate.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bindingadapter.FeedBindingAdapter;
import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;
import com.braritro.market.R;

public class ToolbarTargetRowBindingImpl extends ToolbarTargetRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the secondary button, slot 4, is found by id; slots 0 to 3 (root, logo, title,
        // primary button) are found by binding tags, which the constructor then clears.
        sViewsWithIds.put(R.id.secondary_button, 4);
    }
    @NonNull
    private final android.widget.ImageView logoView;
    @NonNull
    private final android.widget.TextView titleView;

    public ToolbarTargetRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ToolbarTargetRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.ActionButton) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (com.braritro.market.widget.ActionButton) bindings[4]
            );
        this.primaryButton.setTag(null);
        this.logoView = (android.widget.ImageView) bindings[1];
        this.logoView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x2, which every check in executeBindings
        // matches, so the first pass applies all bindings.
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
        // 207 is the variable id for the feed; any other id returns false.
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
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
            // Copying and clearing in one locked step means a setFeed that runs during the pass
            // sets a fresh bit and schedules another pass, so the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.braritro.market.model.Feed feed = mFeed;
        java.lang.String targetRowTitle = null;
        com.braritro.market.model.FeedTarget targetRow = null;
        java.lang.String targetRowLogo = null;
        boolean feedTargetRowIsNull = false;
        int rootVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null feed leaves targetRow null, so it follows the same path as a feed with no
                // target row.
                if (feed != null) {
                    // read feed.targetRow
                    targetRow = feed.getTargetRow();
                }


                // read feed.targetRow == null
                feedTargetRowIsNull = (targetRow) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(feedTargetRowIsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {

                    // read feed.targetRow == null ? View.GONE : View.VISIBLE
                    rootVisibility = ((feedTargetRowIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }


                // Without a target row, the title and logo stay null, which clears the text and
                // passes a null url to the image loader.
                if (targetRow != null) {
                    // read feed.targetRow.title
                    targetRowTitle = targetRow.getTitle();
                    // read feed.targetRow.logo
                    targetRowLogo = targetRow.getLogo();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // targetRow can be null here, as in the GONE case.
            FeedBindingAdapter.bindTargetButton(this.primaryButton, targetRow);
            FeedBindingAdapter.bindTargetButtonStyle(this.primaryButton, targetRow, true);
            ImageBindingAdapter.loadImage(mBindingComponent, this.logoView, targetRowLogo, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, null, null, null, true, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, targetRowTitle);
            this.rootLayout.setVisibility(rootVisibility);

            FeedBindingAdapter.bindTargetRowContainer(this.rootLayout, targetRow);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // Its arguments are constants, so only the full-invalidate bit needs to trigger it.
            ViewBindingAdapter2.setClipShape(this.logoView, null, 2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
