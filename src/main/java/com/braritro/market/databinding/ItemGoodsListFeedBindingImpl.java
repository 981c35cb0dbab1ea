/*
 * Pushes a feed's title, extra picture and action data into the card, forwards the feed to the
 * included reply binding, and shows a caption string and one click listener. The setters for feed,
 * caption and listener set dirty bits and request a rebind. executeBindings snapshots the bits,
 * updates only the matching views, then runs the reply binding's own pending bindings.
 * Invalidation, the lifecycle owner and pending-binding checks are all forwarded to the nested
 * reply binding, keeping it in step with this one.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.AspectRatioImageView;
import com.braritro.market.widget.FeedActionView2;
import com.braritro.market.widget.ScaleImageView;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodsListFeedBindingImpl extends ItemGoodsListFeedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 14 binding slots: the reply layout included inside view 1 takes slot 8, and the id-only
        // views take slots 9 to 13.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1
            , new String[] {"feed_reply_view"}
            , new int[] {8}
            , new int[] {R.layout.feed_reply_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spacer, 9);
        sViewsWithIds.put(R.id.second_card_view, 10);
        sViewsWithIds.put(R.id.summary_text, 11);
        sViewsWithIds.put(R.id.extra_frame, 12);
        sViewsWithIds.put(R.id.card_view, 13);
    }
    @NonNull
    private final ScaleImageView mboundView5;
    @NonNull
    private final TextView mboundView6;

    public ItemGoodsListFeedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ItemGoodsListFeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (FeedReplyViewBinding) bindings[8]
            , (CoolapkCardView) bindings[0]
            , (AspectRatioImageView) bindings[4]
            , (FeedActionView2) bindings[7]
            , (CoolapkCardView) bindings[13]
            , (Space) bindings[9]
            , (FrameLayout) bindings[3]
            , (CoolEllipsizeTextView) bindings[12]
            , (FrameLayout) bindings[10]
            , (TextView) bindings[5]
            , (CoolEllipsizeTextView) bindings[11]
            );
        this.rootLayout.setTag(null);
        // Links the child binding so that its rebinds are scheduled through this parent.
        setContainedBinding(this.replyBinding);
        this.cardView.setTag(null);
        this.coverImage.setTag(null);
        this.actionView.setTag(null);
        this.contentFrame.setTag(null);
        // Views bound only here and given no public field: slot 2 receives the clip shape and slot
        // 6 the caption text.
        this.mboundView5 = (ScaleImageView) bindings[2];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is the full-refresh bit; each view mask in executeBindings contains it.
                mDirtyFlags = 0x80L;
        }
        // The child is invalidated as well, so a full refresh also rewrites every reply view.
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
        // Pending work in the reply layout counts as pending for the whole item.
        if (replyBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the reply layout observes with the same owner.
        replyBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (207 == variableId) {
                setFeed((Feed) variable);
            }
            else if (313 == variableId) {
                setLabel((String) variable);
            }
            else if (261 == variableId) {
                // The value is unboxed, so a null passed for id 261 throws NullPointerException.
                setExpanded((Boolean) variable);
            }
            else if (312 == variableId) {
                setTitleText((String) variable);
            }
            else if (125 == variableId) {
                setCaptionText((String) variable);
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
        synchronized(this) {
            // Bit 0x2 covers every feed-driven view: the reply binding, cover image, action view
            // and title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    /**
     * Only stores the value. No dirty bit is set and no rebind is requested, and executeBindings
     * reads none of expanded, titleText or label.
     */
    public void setExpanded(boolean Expanded) {
        this.expanded = Expanded;
    }
    public void setTitleText(@Nullable String TitleText) {
        this.titleText = TitleText;
    }
    public void setLabel(@Nullable String Label) {
        this.label = Label;
    }
    @Override
    public void setCaptionText(@Nullable String CaptionText) {
        this.captionText = CaptionText;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeReplyLayout((FeedReplyViewBinding) object, fieldId);
        }
        return false;
    }
    /**
     * A fieldId of 0 sets bit 0x1. No view mask in executeBindings includes 0x1, so such a change
     * only leads to the reply binding's own pass at the end.
     */
    private boolean onChangeReplyLayout(FeedReplyViewBinding ReplyLayout, int fieldId) {
        // fieldId 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Feed feed = this.feed;
        String captionText = this.captionText;
        View.OnClickListener clickListener = this.clickListener;
        // 0x82 is the feed bit plus full refresh. A null feed leaves the title and picture null,
        // but it still reaches the reply binding and the action adapter below.
        long feedDirty = dirtyFlags & 0x82L;
        String feedTitle;
        String feedExtraPic;

        if (feedDirty != 0 && feed != null) {
            feedExtraPic = feed.getExtraPic();
            feedTitle = feed.getTitle();
        } else {
            feedTitle = null;
            feedExtraPic = null;
        }
        long captionDirty = dirtyFlags & 0xa0L;
        // 0xc0 means listener bit 0x40 or full refresh; the root layout and content frame always
        // receive the same listener.
        if ((dirtyFlags & 0xc0L) != 0) {
            ViewBindingAdapter2.setOnClickListener(this.rootLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.contentFrame, clickListener, null);
        }
        if (feedDirty != 0) {
            // The feed is handed to the child before executeBindingsOn runs it, so the reply views
            // show this feed in the same pass.
            this.replyBinding.setFeed(feed);
            // The big placeholder drawable is passed along with a url that may be null.
            ImageBindingAdapter.loadImage(mBindingComponent, this.coverImage, feedExtraPic, null, R.drawable.placeholder_image_big, 0, null,
                    null, null, null, null, null, null, null, null, null, null, null, null);
            ViewBindingAdapter2.setFeedAction(this.actionView, feed);
            TextViewBindingAdapter.setText(this.titleView, feedTitle);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            ViewBindingAdapter2.setClipShape(this.mboundView5, null, 3);
        }
        // Example: setCaptionText alone gives dirty 0x20. 0x20 & 0x82 and 0x20 & 0xc0 are zero
        // while 0x20 & 0xa0 is not, so only the caption view changes.
        if (captionDirty != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, captionText);
        }
        // Runs last so the child binds after receiving the new feed; it runs even when no bit in
        // this binding was set.
        executeBindingsOn(replyBinding);
    }
    // one bit per variable and observed property; all set until the first rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
