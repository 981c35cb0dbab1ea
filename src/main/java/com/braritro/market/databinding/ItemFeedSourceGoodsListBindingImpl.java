/*
 * Binds one Feed to a list row that shows a picture and a title, and applies clip shapes to the
 * picture and the root layout. Setting a feed sets bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears these bits under the lock. It loads
 * the feed values when either bit is set, and reapplies the clip shapes only when 0x2 is set.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

public class ItemFeedSourceGoodsListBindingImpl extends ItemFeedSourceGoodsListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no expressions get fixed slots 3 and 4. Slots 0 to 2 hold the
        // root, the picture and the title, which are found by their tags, so the array passed to
        // mapBindings has 5 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_answer, 3);
        sViewsWithIds.put(R.id.count_text, 4);
    }
    // views
    @NonNull
    private final android.widget.TextView goodsTitleView;

    public ItemFeedSourceGoodsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the slot array. The private constructor then
        // casts each slot, so a layout whose view types differ would fail here with a
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemFeedSourceGoodsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.AspectRatioImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            );
        // The tags these views were located by are cleared, because the bound views need no lookup
        // after construction.
        this.imageGoods.setTag(null);
        this.goodsTitleView = (android.widget.TextView) bindings[2];
        this.goodsTitleView.setTag(null);
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // Ends construction by marking a full rebind, so the first pass sets the title, the
        // picture and both clip shapes even if no feed is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending 0x1 bit is replaced. The feed is
                // still rebound, because executeBindings checks mask 0x3.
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
        // Only id 207 is accepted, as the feed. Any other id returns false so the caller can tell
        // the variable is not used by this layout.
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
        // The field is written before the flag is raised, so a pass that sees bit 0x1 also reads
        // the new feed.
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
            // The flags are copied and cleared in one locked step. A setter call made during
            // binding then sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.braritro.market.model.Feed feed = mFeed;
        // feed != null
        boolean feedJavaLangObjectNull = false;
        // feed.getExtraPic()
        java.lang.String feedGetExtraPic = null;
        // feed.getTitle()
        java.lang.String feedGetTitle = null;

        // Mask 0x3 covers a new feed or a full invalidation. With a null feed, both strings stay
        // null, for example on the first pass after construction when no feed has been set.
        if ((dirtyFlags & 0x3L) != 0) {
            feedJavaLangObjectNull = (feed) != (null);
            if (feedJavaLangObjectNull) {
                feedGetExtraPic = feed.getExtraPic();
                feedGetTitle = feed.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Passes the feed's extra picture and a placeholder drawable to loadImage. The
            // remaining optional arguments are null or 0.
            bindingadapter.ImageBindingAdapter.loadImage(mBindingComponent, this.imageGoods, feedGetExtraPic, null, R.drawable.placeholder_image_big, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.goodsTitleView, feedGetTitle);
        }
        // A later setFeed alone leaves dirtyFlags at 0x1. Since 0x1 & 0x2 is 0, the clip shapes
        // are not reapplied on feed changes.
        if ((dirtyFlags & 0x2L) != 0) {
            bindingadapter.ViewBindingAdapter2.setClipShape(this.imageGoods, null, 8);
            bindingadapter.ViewBindingAdapter2.setClipShape(this.layoutRoot, null, 8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
    flag mapping end*/
}
