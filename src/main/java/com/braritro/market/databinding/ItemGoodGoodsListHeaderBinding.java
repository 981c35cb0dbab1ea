/*
 * Declares the binding contract for a goods list header. It holds a FeedWarningBinding alongside
 * thirteen located views as final public fields, plus a bindable header item and click listener
 * that subclasses set through the abstract setters. The header item can be read back through its
 * getter, but the listener cannot. The constructor only stores what it receives, so view lookup
 * and casting happen in the caller.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.view.goodsList.GoodsListHeaderItem;
import com.braritro.market.widget.PreventAutoScrollRecyclerView;
import com.braritro.market.widget.UserAvatarView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;

public abstract class ItemGoodGoodsListHeaderBinding extends ViewDataBinding {

    /**
     * Typed as FeedWarningBinding rather than a View, unlike every other final field here.
     */
    @NonNull
    public final FeedWarningBinding warningBinding;
    @NonNull
    public final UserAvatarView avatarView;
    @NonNull
    public final View topDivider;
    @NonNull
    public final LinearLayout actionsLayout;
    @NonNull
    public final View middleDivider;
    @NonNull
    public final View bottomDivider;
    /**
     * Set through setHeaderItem, read back by getHeaderItem, and may be null.
     */
    @Bindable
    protected GoodsListHeaderItem headerItem;
    @Bindable
    protected View.OnClickListener clickListener;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final MaxWidthFrameLayout contentFrame;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final LinearLayout footerLayout;
    /**
     * Typed as PreventAutoScrollRecyclerView, so callers can use that class's own methods without
     * casting.
     */
    @NonNull
    public final PreventAutoScrollRecyclerView recyclerView;
    @NonNull
    public final View footerDivider;
    @NonNull
    public final View spacer;

    protected ItemGoodGoodsListHeaderBinding(Object _bindingComponent, View _root
        , int _localFieldCount
        , FeedWarningBinding warningBinding, UserAvatarView avatarView, View topDivider
        , LinearLayout actionsLayout, View middleDivider, View bottomDivider
        , LinearLayout headerLayout, ImageView iconView, MaxWidthFrameLayout contentFrame
        , TextView nameView, LinearLayout footerLayout
        , PreventAutoScrollRecyclerView recyclerView, View footerDivider, View spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.warningBinding = warningBinding;
        this.avatarView = avatarView;
        this.topDivider = topDivider;
        this.actionsLayout = actionsLayout;
        this.middleDivider = middleDivider;
        this.bottomDivider = bottomDivider;
        this.headerLayout = headerLayout;
        this.iconView = iconView;
        this.contentFrame = contentFrame;
        this.nameView = nameView;
        this.footerLayout = footerLayout;
        this.recyclerView = recyclerView;
        this.footerDivider = footerDivider;
        this.spacer = spacer;
    }

    @Nullable
    public GoodsListHeaderItem getHeaderItem() {
        return headerItem;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setHeaderItem(@Nullable GoodsListHeaderItem headerItem);
}
