/*
 * Binds a topic's logo and title into the rating detail header and attaches one click listener to
 * the logo and share icons. The topic and listener setters store the value, set bit 0x1 or 0x2 in
 * mDirtyFlags and request a rebind, while invalidateAll sets bit 0x4. executeBindings takes and
 * clears the bits under the lock and then re-applies only the groups whose mask matches: 0x5 for
 * the topic values, 0x6 for the listeners, and 0x4 alone for the fixed clip shapes and the share
 * icon load.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class TopicRatingDetailBindingImpl extends TopicRatingDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 14 are found by view id; slots 0 to 3 (root frame, logo, title, share icon)
        // are found by binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.coordinator, 4);
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.tabs_layout, 6);
        sViewsWithIds.put(R.id.spacer2, 7);
        sViewsWithIds.put(R.id.expanded_slot1, 8);
        sViewsWithIds.put(R.id.score_view, 9);
        sViewsWithIds.put(R.id.subtitle_view, 10);
        sViewsWithIds.put(R.id.compose_view, 11);
        sViewsWithIds.put(R.id.tabs_slot, 12);
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(com.braritro.market.R.id.view_pager, 14);
    }

    public TopicRatingDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private TopicRatingDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.view.AlphableAppBarLayout) bindings[5]
            , (androidx.compose.ui.platform.ComposeView) bindings[11]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (com.braritro.market.widget.DrawSystemBarFrameLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Space) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (com.braritro.market.widget.view.IgnoreInsetFrameLayout) bindings[6]
            , (com.braritro.market.widget.view.TabLayout) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[13]
            , (com.braritro.market.widget.slidr.ScrollStateViewPager) bindings[14]
            );
        this.logoView.setTag(null);
        this.rootFrame.setTag(null);
        this.shareView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Sets only 0x4, which every mask in executeBindings includes, so the first pass applies
        // all bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 207 selects the topic and 50 the click listener; any other id returns false.
        if (207 == variableId) {
            setTopic((com.braritro.market.model.Topic) variable);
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
    public void setTopic(@Nullable com.braritro.market.model.Topic Topic) {
        this.mTopic = Topic;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // The OR keeps a pending topic bit, so both changes are applied in one pass.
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
            // Copying and clearing under the lock means a setter running during the pass sets a
            // new bit and schedules another pass.
            mDirtyFlags = 0;
        }
        com.braritro.market.model.Topic topic = mTopic;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String topicLogo = null;
        java.lang.String topicTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null topic leaves the logo and title null, which clears the title text and
                // passes a null url to the image loader.
                if (topic != null) {
                    // read topic.logo
                    topicLogo = topic.getLogo();
                    // read topic.title
                    topicTitle = topic.getTitle();
                }
        }
        // Example: after setTopic alone, dirtyFlags is 0x1, so this block runs while the 0x6 and
        // 0x4 blocks are skipped.
        if ((dirtyFlags & 0x5L) != 0) {

            ImageBindingAdapter.loadImage(mBindingComponent, this.logoView, topicLogo, null, R.drawable.ic_logo_placeholder, 0, null, null, null, null, null, null, null, null, null, null, true, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, topicTitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Both views get the same listener, so a handler receives clicks from both and can
            // tell them apart by the view passed in.
            ViewBindingAdapter2.setOnClickListener(this.logoView, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.shareView, clickListener, null);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // These arguments are constants, so they only need re-applying on a full invalidate.
            ViewBindingAdapter2.setClipShape(this.logoView, null, 8);
            ImageBindingAdapter.loadImage(mBindingComponent, this.shareView, null, null, 0, 0, null, null, null, null, null, null, null, null, null, null, true, null, null);
            ViewBindingAdapter2.setClipShape(this.shareView, null, 8);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
