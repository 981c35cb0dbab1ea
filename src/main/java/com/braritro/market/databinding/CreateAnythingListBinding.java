package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.widget.view.KeyBoardLayout;
import com.google.android.material.card.MaterialCardView;

public abstract class CreateAnythingListBinding extends ViewDataBinding {
    @Bindable
    protected String mSubTitleRaw;
    @Bindable
    protected String mSubTitle;
    @Bindable
    protected View.OnClickListener mClickListener;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageView accentIcon;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final MaterialCardView submitButton;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final EditText contentEdit;
    @NonNull
    public final FrameLayout footerLayout;
    @NonNull
    public final LinearLayout emptyLayout;
    @NonNull
    public final LinearLayout searchLayout;
    @NonNull
    public final KeyBoardLayout actionLayout;
    @NonNull
    public final FrameLayout overlayFrame;
    @NonNull
    public final LinearLayout toolbarLayout;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView centerIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final TextView subTitleText;
    @NonNull
    public final LinearLayout containerLayout;

    /**
     * The order of the arguments must match the casts from the bindings array in the
     * implementation. A mismatch assigns the wrong view or throws ClassCastException.
     */
    protected CreateAnythingListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout bottomLayout
        , ImageView accentIcon
        , ProgressBar loadingBar
        , TextView actionText
        , MaterialCardView submitButton
        , LinearLayout contentLayout
        , LinearLayout headerLayout
        , ImageView backIcon
        , EditText titleEdit
        , EditText contentEdit
        , FrameLayout footerLayout
        , LinearLayout emptyLayout
        , LinearLayout searchLayout
        , KeyBoardLayout actionLayout
        , FrameLayout overlayFrame
        , LinearLayout toolbarLayout
        , ImageView leftIcon
        , ImageView centerIcon
        , ImageView rightIcon
        , RecyclerView recyclerView
        , NestedScrollView scrollView
        , TextView subTitleText
        , LinearLayout containerLayout
    ) {
        // _localFieldCount is how many observable slots the base class reserves. The
        // implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.accentIcon = accentIcon;
        this.loadingBar = loadingBar;
        this.actionText = actionText;
        this.submitButton = submitButton;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.backIcon = backIcon;
        this.titleEdit = titleEdit;
        this.contentEdit = contentEdit;
        this.footerLayout = footerLayout;
        this.emptyLayout = emptyLayout;
        this.searchLayout = searchLayout;
        this.actionLayout = actionLayout;
        this.overlayFrame = overlayFrame;
        this.toolbarLayout = toolbarLayout;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.subTitleText = subTitleText;
        this.containerLayout = containerLayout;
    }
    /**
     * Implementations store the value, mark it dirty and request a rebind.
     */
    public abstract void setSubTitle(@Nullable String SubTitle);
    public abstract void setClickListenerValue(@Nullable View.OnClickListener ClickListener);
}
