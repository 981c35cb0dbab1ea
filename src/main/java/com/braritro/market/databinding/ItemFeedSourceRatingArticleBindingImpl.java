/*
 * Binds a feed's message title into messageTitleView, hiding that view when the title is null or
 * empty, and clips the container on a full invalidation. setFeed stores the feed, sets bit 0x1,
 * notifies observers and requests a rebind. executeBindings derives the text and visibility when
 * bit 0x1 or 0x2 is set, and applies the clip shape only when 0x2 is set.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

public class ItemFeedSourceRatingArticleBindingImpl extends ItemFeedSourceRatingArticleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Four id views take slots 2 to 5. Slot 0, the container, and slot 1, the message title,
        // are found by their tags, giving 6 slots.
        sViewsWithIds.put(R.id.footer_text, 2);
        sViewsWithIds.put(R.id.second_space, 3);
        sViewsWithIds.put(R.id.text_answer, 4);
        sViewsWithIds.put(R.id.space_middle, 5);
    }

    public ItemFeedSourceRatingArticleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemFeedSourceRatingArticleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are cast out of order. For example, R.id.text_answer at slot 4 becomes
        // headlineText and R.id.footer_text at slot 2 becomes summaryText.
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[4]
            , (android.widget.Space) bindings[5]
            , (android.widget.Space) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Only the two tag-located views have their tags cleared. The id views need no tag.
        this.containerLayout.setTag(null);
        this.messageTitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 discards a pending 0x1, but mask 0x3 in executeBindings still
                // rebinds the title.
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
        // The feed is stored before bit 0x1 is set, so the next pass reads this value.
        this.feed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The notification precedes the rebind request, so listeners hear of the change even
        // before the views update.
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
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock, so a setFeed racing with this pass
            // schedules another pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.braritro.market.model.Feed feed = this.feed;
        // feed != null
        boolean feedJavaLangObjectNull = false;
        // feed.getMessageTitle()
        java.lang.String feedGetMessageTitle = null;
        // TextUtils.isEmpty(feed.getMessageTitle())
        boolean feedMessageTitleEmpty = false;
        // TextUtils.isEmpty(feed.getMessageTitle()) ? View.GONE : View.VISIBLE
        int TextUtilsIsEmptyFeedGetMessageTitleViewGONEViewVISIBLE = 0;

        // Runs for a new feed or a full invalidation. With a null feed, the title stays null.
        if ((dirtyFlags & 0x3L) != 0) {

            feedJavaLangObjectNull = (feed) != (null);
            if (feedJavaLangObjectNull) {
                feedGetMessageTitle = feed.getMessageTitle();
            }

            // TextUtils.isEmpty is true for both null and the empty string, so a null feed, a null
            // title and an empty title all hide the view.
            feedMessageTitleEmpty = android.text.TextUtils.isEmpty(feedGetMessageTitle);
        // Bits 0x8 and 0x4 record which branch was taken, but only in the local copy. mDirtyFlags
        // was already cleared, so they do not carry into later passes.
        if((dirtyFlags & 0x3L) != 0) {
            if(feedMessageTitleEmpty) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }


            // For example, the title "New" gives View.VISIBLE, while "" or null gives View.GONE.
            TextUtilsIsEmptyFeedGetMessageTitleViewGONEViewVISIBLE = ((feedMessageTitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x2L) != 0) {
            bindingadapter.ViewBindingAdapter2.setClipShape(this.containerLayout, null, 8);
        }
        // The text is written even when the view will be hidden, so an earlier title does not stay
        // in the view.
        if ((dirtyFlags & 0x3L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageTitleView, feedGetMessageTitle);

            this.messageTitleView.setVisibility(TextUtilsIsEmptyFeedGetMessageTitleViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): null
        flag 2 (0x4L): feed message title is not empty
        flag 3 (0x8L): feed message title is empty
    flag mapping end*/
}
