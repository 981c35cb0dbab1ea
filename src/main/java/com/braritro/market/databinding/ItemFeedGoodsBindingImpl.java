/*
 * Binds the goods feed card: it routes the feed into the included reply binding and the action
 * view, shows or hides an admin-info text, and wires one click listener to the action layout and
 * the card. setFeed and setClickListener OR a bit into mDirtyFlags and request a rebind;
 * executeBindings takes a snapshot of the flags, reads the current variables once and updates only
 * the view groups whose bits are set. The bits are 0x1 for a reply-binding change, 0x2 feed, 0x4
 * click listener and 0x8 full invalidation. The included binding is invalidated, checked for
 * pending work and executed together with this one.
 */
package com.braritro.market.databinding;

import com.braritro.market.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import bindingadapter.ImageLoaderHelper;
import bindingadapter.ViewBindingAdapter2;

public class ItemFeedGoodsBindingImpl extends ItemFeedGoodsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nineteen slots; slot 1, the actionLayout, holds the feed_reply_view include whose
        // binding lands in slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"feed_reply_view"},
            new int[] {6},
            new int[] {R.layout.feed_reply_view});
        // Slots 7 to 18 are views found only by id; slots 0 to 5 are the tagged bound views and
        // the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.space_left, 7);
        sViewsWithIds.put(R.id.rating_bar, 8);
        sViewsWithIds.put(R.id.date_text2, 9);
        sViewsWithIds.put(R.id.footer_text, 10);
        sViewsWithIds.put(R.id.space_bottom, 11);
        sViewsWithIds.put(R.id.space_top, 12);
        sViewsWithIds.put(R.id.space_end, 13);
        sViewsWithIds.put(R.id.space_right, 14);
        sViewsWithIds.put(R.id.title_view, 15);
        sViewsWithIds.put(R.id.text_view, 16);
        sViewsWithIds.put(R.id.card_container, 17);
        sViewsWithIds.put(R.id.hot_reply_space_view, 18);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * mboundView2 and mboundView51 are bound views with no public field in the base class, so only
     * this class keeps them.
     */
    @NonNull
    private final com.braritro.market.widget.AutoLinkTextView mboundView51;

    public ItemFeedGoodsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 must equal the IncludedLayouts size and the highest slot index plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ItemFeedGoodsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields: the reply binding, watched as local field 0 in
        // onFieldChange. Slots are passed by position, so bindings[9] becomes titleText and
        // bindings[10] footerText.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.braritro.market.databinding.FeedReplyViewBinding) bindings[6]
            , (com.braritro.market.design.CoolapkCardView) bindings[0]
            , (com.braritro.market.widget.FeedActionView2) bindings[4]
            , (android.widget.Space) bindings[12]
            , (android.widget.Space) bindings[7]
            , (android.widget.Space) bindings[14]
            , (android.widget.Space) bindings[11]
            , (com.braritro.market.widget.view.BadBadRatingBar) bindings[8]
            , (android.widget.Space) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.Space) bindings[18]
            );
        this.contentLayout.setTag(null);
        this.actionLayout.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Registers the reply binding as contained, so its rebind requests go through this
        // binding.
        setContainedBinding(this.replyBinding);
        this.mboundView51 = (com.braritro.market.widget.AutoLinkTextView) bindings[5];
        this.mboundView51.setTag(null);
        this.cardView.setTag(null);
        this.actionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set, yet it drives every group: executeBindings tests 0x8 for clip
                // shapes, 0xa (0x8 | 0x2) for feed views and 0xc (0x8 | 0x4) for listeners.
                mDirtyFlags = 0x8L;
        }
        // Invalidating the child as well lets executeBindingsOn refresh its views in the same
        // pass.
        replyBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included binding also counts as pending here.
        if (replyBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 207 is the feed id and 50 the click-listener id; any other id returns false. A value of
        // the wrong type throws ClassCastException at the cast.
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

    @Override
    public void setFeed(@Nullable com.braritro.market.model.Feed Feed) {
        this.mFeed = Feed;
        synchronized(this) {
            // Bit 0x2 makes the next pass take the feed-dependent branches.
            mDirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged tells observers of this binding; requestRebind then schedules
        // executeBindings rather than running it now.
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x4 falls only inside the listener mask 0xc, so just the two click listeners are
            // rebound.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFeedReplyChanged((com.braritro.market.databinding.FeedReplyViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onFeedReplyChanged(com.braritro.market.databinding.FeedReplyViewBinding FeedReply, int fieldId) {
        // Field id 0 stands for a change to the whole object; it sets 0x1 and returning true asks
        // for a rebind. No group below tests 0x1, so the update reaches the child through
        // executeBindingsOn.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same lifecycle owner so any LiveData it observes follows the same
        // lifecycle.
        replyBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        // Passed unchanged to both clip-shape calls.
        java.lang.Integer visibilityMode = 3;
        long dirtyFlags = 0;
        java.lang.String adminInfoFeedGetAdminInfo = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxAdminInfoF = false;
        int androidxDatabindingViewDataBindingSafeUnboxAdminInfoI0 = 0;

        synchronized(this) {
            // Taking and zeroing the flags under the lock means a change made during this pass
            // sets new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once so the whole pass uses one consistent feed and listener.
        com.braritro.market.model.Feed feed = mFeed;
        android.view.View.OnClickListener clickListener = mClickListener;
        if ((dirtyFlags & 0xaL) != 0) {



                // With a null feed the admin info stays null; TextUtils.isEmpty(null) is true, so
                // the text view becomes GONE.
                if (feed != null) {
                    // read feed.adminInfo
                    adminInfoFeedGetAdminInfo = feed.getAdminInfo();
                }


                // read TextUtils.isEmpty(feed.adminInfo)
                androidxDatabindingViewDataBindingSafeUnboxAdminInfoF = android.text.TextUtils.isEmpty(adminInfoFeedGetAdminInfo);
            // The condition repeats the outer one; the 0x20 or 0x10 bit goes into the local copy
            // only and mDirtyFlags is untouched.
            if((dirtyFlags & 0xaL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxAdminInfoF) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // read TextUtils.isEmpty(feed.adminInfo) ? View.GONE : View.VISIBLE
            androidxDatabindingViewDataBindingSafeUnboxAdminInfoI0 = ((androidxDatabindingViewDataBindingSafeUnboxAdminInfoF) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Runs only on full invalidation, as nothing else sets 0x8.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindingAdapter2.setClipShape(this.contentLayout, null, visibilityMode);
            ViewBindingAdapter2.setClipShape(this.mboundView2, null, visibilityMode);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Both views share the same listener; a null listener is passed on as it is.
            ViewBindingAdapter2.setOnClickListener(this.actionLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.cardView, clickListener, null);
        }
        // Example: after setFeed alone the flags are 0x2; 0x2 & 0xa is nonzero so this group runs,
        // while 0x2 & 0xc and 0x2 & 0x8 are zero, so listeners and clip shapes are skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            // Setting the feed on the child marks it dirty, and executeBindingsOn at the end of
            // this method applies it in the same pass.
            this.replyBinding.setFeed(feed);
            ViewBindingAdapter2.setFeedAction(this.actionView, feed);
            this.mboundView51.setVisibility(androidxDatabindingViewDataBindingSafeUnboxAdminInfoI0);
            ImageLoaderHelper.setAutoLinkText(this.mboundView51, adminInfoFeedGetAdminInfo, null, null, null, null, null, null);
        }
        // Runs the included binding's pending work after this pass has handed it the feed.
        executeBindingsOn(replyBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
