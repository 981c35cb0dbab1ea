/*
 * Exposes this layout's views to subclasses, including the binding of an included warning layout
 * and two ComposeViews. It declares two bindable variables, a UI config and a click listener, with
 * getters that return whatever was last stored. Subclasses supply the views through the
 * constructor and implement both setters. relativeView is looked up by id on the root rather than
 * passed in.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.model.FeedUIConfig;

public abstract class SubmitRatingV4Binding extends ViewDataBinding {
    /**
     * The binding of an included layout; its views are reached through it rather than through
     * fields here.
     */
    @NonNull
    public final FeedWarningBinding warningBinding;
    @NonNull
    public final EditText editText;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ComposeView headerComposeView;
    @NonNull
    public final ComposeView footerComposeView;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final Space spacer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout inputContainer;
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * Bindable fields are set only through the subclass setters; the getters simply return the
     * stored value, which may be null.
     */
    @Bindable
    protected FeedUIConfig mUiConfig;
    @Bindable
    protected android.view.View.OnClickListener mClickListener;
    /** The row of what the rating is of, above the text (found by id in the layout). */
    public final android.widget.FrameLayout relativeView;

    /**
     * Parameter order differs from the field order (headerComposeView second, spacer last), so
     * callers must pass the views in exactly this order.
     */
    protected SubmitRatingV4Binding(Object _bindingComponent, View _root, int _localFieldCount
        , FeedWarningBinding warningBinding
        , ComposeView headerComposeView
        , LinearLayout contentLayout
        , EditText editText
        , RelativeLayout inputContainer
        , ComposeView footerComposeView
        , TextView titleView
        , RecyclerView recyclerView
        , LinearLayout bottomLayout
        , Space spacer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.warningBinding = warningBinding;
        this.headerComposeView = headerComposeView;
        this.contentLayout = contentLayout;
        this.editText = editText;
        this.inputContainer = inputContainer;
        this.footerComposeView = footerComposeView;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.bottomLayout = bottomLayout;
        this.spacer = spacer;
        // Not @NonNull: findViewById returns null if the root has no view with this id.
        this.relativeView = _root.findViewById(com.braritro.market.R.id.relative_view);
    }

    @Nullable
    public FeedUIConfig getUiConfig() {
        return mUiConfig;
    }

    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Abstract, so each subclass decides whether and how a new value marks the binding dirty.
     */
    public abstract void setUiConfig(@Nullable FeedUIConfig UiConfig);

    public abstract void setClickListener(@Nullable android.view.View.OnClickListener ClickListener);

}
