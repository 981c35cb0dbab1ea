/*
 * Binds a Feed and a click listener onto an inflated rating row. The public constructor maps the
 * view tree into a 27-slot array, the private one hands the slots to the base class by position,
 * and invalidateAll then schedules a first full pass. Each setter ORs one bit into mDirtyFlags and
 * requests a rebind. executeBindings takes a snapshot of the bits and clears them under the lock,
 * then updates only the views whose bits are set. Last, it runs the included reply binding, so
 * that binding's pending work happens in the same pass.
 */
package com.braritro.market.databinding;

import com.braritro.market.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import bindingadapter.ImageLoaderHelper;
import bindingadapter.ViewBindingAdapter2;

public class ItemFeedRatingV4BindingImpl extends ItemFeedRatingV4Binding {

    /**
     * Slot 1, the container, includes the feed_reply_view layout, and that child binding is stored
     * at slot 13.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array size must exceed the highest slot used, 26, so 27 covers slots 0 to 26.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(1, 
            new String[] {"feed_reply_view"},
            new int[] {13},
            new int[] {R.layout.feed_reply_view});
        // Views found by id fill slots 14 to 26. Slots 0 to 12 are the views the layout tags for
        // binding, and slot 13 is the include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.space_left, 14);
        sViewsWithIds.put(R.id.image_icon, 15);
        sViewsWithIds.put(R.id.text_title, 16);
        sViewsWithIds.put(R.id.adapter_layout, 17);
        sViewsWithIds.put(R.id.title_text, 18);
        sViewsWithIds.put(R.id.space_bottom, 19);
        sViewsWithIds.put(R.id.footer_text, 20);
        sViewsWithIds.put(R.id.space_middle, 21);
        sViewsWithIds.put(R.id.space_end, 22);
        sViewsWithIds.put(R.id.space_right, 23);
        sViewsWithIds.put(R.id.tag_view, 24);
        sViewsWithIds.put(R.id.owner_logo_view, 25);
        sViewsWithIds.put(R.id.rating_item_text_view, 26);
    }
    // views
    @NonNull
    private final com.braritro.market.widget.AutoLinkTextView mboundView8;

    public ItemFeedRatingV4BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the 27-slot array that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    /**
     * A local field count of 1 reserves local field id 0, which onFieldChange routes to the
     * included reply binding.
     */
    private ItemFeedRatingV4BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (com.braritro.market.databinding.FeedReplyViewBinding) bindings[13]
            , (com.braritro.market.design.CoolapkCardView) bindings[0]
            , (com.braritro.market.widget.FeedActionView2) bindings[10]
            , (com.braritro.market.widget.ForegroundTextView) bindings[12]
            , (android.widget.Space) bindings[14]
            , (android.widget.Space) bindings[23]
            , (android.widget.Space) bindings[19]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Space) bindings[21]
            , (android.widget.TextView) bindings[16]
            , (android.widget.Space) bindings[22]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
                , (ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (com.braritro.market.widget.LinerAdapterLayout) bindings[17]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[20]
            , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[26]
            );
        // The tags served only to locate views during mapBindings, so they are cleared once the
        // references are stored.
        this.container.setTag(null);
        // Registers the included reply binding as a child of this one.
        setContainedBinding(this.feedReplyView);
        this.cardView.setTag(null);
        this.actionView.setTag(null);
        this.foregroundTextView.setTag(null);
        this.mboundView8 = (com.braritro.market.widget.AutoLinkTextView) bindings[11];
        this.mboundView8.setTag(null);
        this.imageVerified.setTag(null);
        this.textUserTitle.setTag(null);
        this.imageLike.setTag(null);
        this.imageReply.setTag(null);
        this.imageShare.setTag(null);
        this.imageComment.setTag(null);
        this.imageMore.setTag(null);
        this.textTime.setTag(null);
        setRootTag(root);
        // Runs last, because it can lead to executeBindings, which reads every field assigned
        // above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x8 alone still drives every branch of
                // executeBindings, because the masks 0xa and 0xc both contain it.
                mDirtyFlags = 0x8L;
        }
        // The include is invalidated too, so a full refresh also reaches the reply views.
        feedReplyView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings count as pending if either this row or the include still has dirty bits.
        if (feedReplyView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than 207 (feed) and 50 (listener) return false, which tells the caller the
        // variable was not taken.
        if (207 == variableId) {
            setFeed((com.braritro.market.model.Feed) variable);
        }
        else if (50 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        // The field is written before the bit is set, so a pass triggered by the flag reads the
        // new value.
        this.feed = Feed;
        synchronized(this) {
            // Bit 0x2 marks the feed. Notifying id 207 informs observers of this binding,
            // separately from the view rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x4 marks the listener. Its property id is 50.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same lifecycle owner, so its bindings follow the same lifecycle as
        // the row.
        feedReplyView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFeedReplyView((com.braritro.market.databinding.FeedReplyViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFeedReplyView(com.braritro.market.databinding.FeedReplyViewBinding FeedReplyView, int fieldId) {
        // Only field id 0 from the include sets bit 0x1; any other field id is ignored and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and zeroed under the lock. A setter called during this pass then
        // sets bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String feedAdminInfo = null;
        com.braritro.market.model.Feed feed = this.feed;
        android.view.View.OnClickListener listener = this.listener;
        int adminInfoVisibility = 0;

        // The mask 0xa is the feed bit 0x2 plus the full-refresh bit 0x8, so the admin info is
        // read on a feed change or on invalidateAll.
        if ((dirtyFlags & 0xaL) != 0) {
                if (feed != null) {
                    // read feed.adminInfo
                    feedAdminInfo = feed.getAdminInfo();
                }

                // TextUtils.isEmpty is true for null or "", so both a null feed and an empty admin
                // info hide the view.
                boolean feedAdminInfoEmpty = TextUtils.isEmpty(feedAdminInfo);
                dirtyFlags |= feedAdminInfoEmpty ? 0x20L : 0x10L;
                if (feedAdminInfoEmpty) {
                    // 8 is View.GONE. Otherwise the value stays 0, View.VISIBLE. For example, an
                    // adminInfo of "" gives GONE, while "note" keeps the view visible.
                    adminInfoVisibility = 8;
                }
        }
        // The mask 0xc is the listener bit 0x4 or a full refresh. A null listener is passed on as
        // it is.
        if ((dirtyFlags & 0xcL) != 0) {
            ViewBindingAdapter2.setOnClickListener(this.container, listener, null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The feed is forwarded even when null, and the include applies it in
            // executeBindingsOn below.
            this.feedReplyView.setFeed(feed);
            ViewBindingAdapter2.setFeedAction(this.actionView, feed);
            ViewBindingAdapter2.setFeedTitle(this.foregroundTextView, feed);
            this.mboundView8.setVisibility(adminInfoVisibility);
            ImageLoaderHelper.setAutoLinkText(this.mboundView8, feedAdminInfo, null, null, null, null, null, null);
        }
        // These calls take only constant arguments, so they run on the first pass and after each
        // invalidateAll, never on a plain setter change.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindingAdapter2.setClipShape(this.imageVerified, null, 2);
            ViewBindingAdapter2.setClipShape(this.textUserTitle, null, android.view.View.GONE);
            ViewBindingAdapter2.setClipShape(this.imageLike, null, 2);
            ViewBindingAdapter2.setClipShape(this.imageReply, null, 2);
            ViewBindingAdapter2.setClipShape(this.imageShare, null, 2);
            ViewBindingAdapter2.setClipShape(this.imageComment, null, 2);
            ViewBindingAdapter2.setClipShape(this.imageMore, null, 2);
            ViewBindingAdapter2.setClipShape(this.textTime, null, android.view.View.INVISIBLE);
        }
        // Runs after setFeed above, so the reply views pick up the new feed in this same pass.
        executeBindingsOn(feedReplyView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): feedReplyView
        flag 1 (0x2L): feed
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
}
