/*
 * Pushes a Feed, an image URL and a click listener into the goods item views, rebinding only what
 * changed. Each setter stores its value, sets one bit in mDirtyFlags under the object lock and
 * requests a rebind. executeBindings then takes and clears those bits and uses masks to choose
 * which groups of views to refresh. A full invalidation sets bit 0x8, which every mask includes,
 * so the first pass after construction refreshes everything, including clip shapes that are
 * applied only then.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedGoodsAction;
import com.braritro.market.model.UserInfo;
import com.braritro.market.widget.UserAvatarView;
import com.braritro.market.widget.view.BadBadRatingBar;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.braritro.market.widget.view.ScalingImageView;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ImageLoaderHelper;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodsFallBindingImpl extends ItemGoodsFallBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These views are located by id rather than by tag; each value is the view's slot in the
        // bindings array, which mapBindings sizes at 16 (slots 0 to 15).
        sViewsWithIds.put(R.id.max_width_layout, 13);
        sViewsWithIds.put(R.id.spacer_end, 14);
        sViewsWithIds.put(R.id.rating_bar, 15);
    }

    @NonNull
    private final CoolapkCardView mboundView0;

    @NonNull
    private final TextView mboundView12;

    @NonNull
    private final TextView mboundView4;

    @NonNull
    private final TextView mboundView5;

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first pass. Bits
     * 0x1, 0x2 and 0x4 track feed, imageUrl and clickListener, and 0x8 tracks a full invalidation.
     */
    private long mDirtyFlags = -1L;
    public ItemGoodsFallBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 207 is the id setFeed passes to notifyPropertyChanged, 164 is the id for setImageUrl and
        // 50 the id for setClickListener. Any other id changes nothing and returns false.
        if (207 == variableId) {
            setFeed((Feed) variable);
        } else if (164 == variableId) {
            setImageUrl((String) variable);
        } else if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeed(@Nullable Feed Feed) {
        this.feed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        // requestRebind schedules executeBindings, where bit 0x1 selects the text, message and
        // avatar refresh.
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setImageUrl(@Nullable String ImageUrl) {
        this.imageUrl = ImageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 is part of every mask in executeBindings, so all
                // groups rebind and earlier bits add nothing.
                mDirtyFlags = 0x8L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter called during binding leaves its bit for
        // the following pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Feed feedFeed = feed;
        String imageUrl = this.imageUrl;
        android.view.View.OnClickListener clickListener = this.clickListener;
        String feedLikeNumString = null;
        boolean goodsActionPriceEmpty = false;
        int goodsActionPriceVisibility = 0;
        FeedGoodsAction feedGoodsAction = null;
        int feedLikeNum = 0;
        String goodsActionMallName = null;
        String feedUserName = null;
        String goodsActionPrice = null;
        String goodsActionPriceText = null;
        UserInfo feedUserInfo = null;
        String feedMessage = null;
        String feedExtraTitle = null;
        String feedUserAvatar = null;

        // Runs when the feed changed or on full invalidation (0x9 = 0x1 | 0x8). With a null feed
        // every local keeps its default, so the like count shows "0".
        if ((dirtyFlags & 0x9L) != 0) {
            if (feedFeed != null) {
                // read feed.likeNum
                feedLikeNum = feedFeed.getLikeNum();
                // read feed.extraTitle
                feedExtraTitle = feedFeed.getExtraTitle();
                // read feed.userInfo
                feedUserInfo = feedFeed.getUserInfo();
                // read feed.userName
                feedUserName = feedFeed.getUserName();
                // read feed.message
                feedMessage = feedFeed.getMessage();
                // read feed.userAvatar
                feedUserAvatar = feedFeed.getUserAvatar();
                // read feed.goodsAction
                feedGoodsAction = feedFeed.getGoodsAction();
            }

            // read "" + feed.likeNum
            feedLikeNumString = "" + feedLikeNum;

            if (feedGoodsAction != null) {
                // read feed.goodsAction.mallName
                goodsActionMallName = feedGoodsAction.getMallName();
                // read feed.goodsAction.price
                goodsActionPrice = feedGoodsAction.getPrice();
            }
            // read TextUtils.isEmpty(feed.goodsAction.price)
            goodsActionPriceEmpty = TextUtils.isEmpty(goodsActionPrice);
            // read "￥" + feed.goodsAction.price
            goodsActionPriceText = "\uffe5" + goodsActionPrice;
            if((dirtyFlags & 0x9L) != 0) {
                if(goodsActionPriceEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // read TextUtils.isEmpty(feed.goodsAction.price) ? View.GONE : View.VISIBLE
            goodsActionPriceVisibility = ((goodsActionPriceEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Clip shapes depend on no variable, so they are applied only on full invalidation (bit
        // 0x8).
        if ((dirtyFlags & 0x8L) != 0) {
                ViewBindingAdapter2.setClipShape(this.titleView, null, (int)3);
                ViewBindingAdapter2.setClipShape(this.footerLayout, null, (int)8);
                ViewBindingAdapter2.setClipShape(this.mboundView4, null, (int)4);
        }
        // 0xa means imageUrl bit 0x2 or full invalidation; placeholder_image is passed as the
        // placeholder resource.
        if ((dirtyFlags & 0xaL) != 0) {
            ImageBindingAdapter.loadImage(mBindingComponent, this.imageView, imageUrl, null, R.drawable.placeholder_image, 0, null, null, null, Boolean.TRUE, null, null, null, null, null, null, null, null, null);
        }
        // 0xc means listener bit 0x4 or full invalidation. The same listener, null included, goes
        // to the left, footer and action layouts.
        if ((dirtyFlags & 0xcL) != 0) {
                ViewBindingAdapter2.setOnClickListener(this.leftLayout, clickListener, null);
                ViewBindingAdapter2.setOnClickListener(this.footerLayout, clickListener, null);
                ViewBindingAdapter2.setOnClickListener(this.actionLayout, clickListener, null);
        }
        // Uses the values read in the 0x9 block above. This block must come after that one and
        // test the same mask, or it would write the default values.
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, feedLikeNumString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, goodsActionMallName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, goodsActionPriceText);
            this.mboundView5.setVisibility(goodsActionPriceVisibility);
            ImageLoaderHelper.bindMessage(this.messageView, feedMessage, null, null, null, null, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameView, feedUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraTitleView, feedExtraTitle);
            // Both calls target avatarView: first the avatar URL with the 48dp placeholder, then
            // the user info, which runs last on each feed refresh.
            ImageBindingAdapter.loadImage(mBindingComponent, this.avatarView, feedUserAvatar, null, null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            ImageBindingAdapter.loadUserAvatar(mBindingComponent, this.avatarView, feedUserInfo, null, null, null);
        }
    }
    /* flag mapping
        flag 0 (0x1L): feed
        flag 1 (0x2L): imageUrl
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): null
        flag 4 (0x10L): TextUtils.isEmpty(feed.goodsAction.price) is false
        flag 5 (0x20L): TextUtils.isEmpty(feed.goodsAction.price) is true
    flag mapping end*/

    private ItemGoodsFallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, which matches onFieldChange always returning false. The array
        // indices must match the slots the layout assigns, including slots 13 to 15 from
        // sViewsWithIds.
        super(bindingComponent, root,0
            , (TextView) bindings[6]
            , (MaxWidthFrameLayout) bindings[13]
            , (ScalingImageView) bindings[2]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[1]
            , (CoolEllipsizeTextView) bindings[7]
            , (BadBadRatingBar) bindings[15]
            , (TextView) bindings[10]
            , (CoolEllipsizeTextView) bindings[3]
            , (UserAvatarView) bindings[9]
            , (LinearLayout) bindings[8]
            , (Space) bindings[14]
            );

        // Clearing each tag removes the marker mapBindings used to find the view.
        this.titleView.setTag(null);
        this.imageView.setTag(null);

        this.leftLayout.setTag(null);

        this.footerLayout.setTag(null);

        this.mboundView0 = (CoolapkCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);

        this.messageView.setTag(null);
        this.userNameView.setTag(null);
        this.extraTitleView.setTag(null);
        this.avatarView.setTag(null);

        this.actionLayout.setTag(null);

        // setRootTag links the root view to this binding; invalidateAll then sets bit 0x8 and
        // requests the first full bind.
        setRootTag(root);
        invalidateAll();
    }

}
