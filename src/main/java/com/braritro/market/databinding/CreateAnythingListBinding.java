/*
 * Declares the views and variables of this layout for its binding subclass to fill in. Each view
 * is handed to the constructor and kept in a public final field. The subtitle, raw subtitle and
 * click listener variables are protected fields that the subclass stores. Two abstract setters
 * leave it to the subclass to decide how a change is recorded and when the views are refreshed.
 */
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
    /**
     * These variables live here so the base class and the subclass share one copy. The subclass's
     * setters write them, and its executeBindings reads mSubTitle and mClickListener.
     */
    @Bindable
    protected String mSubTitleRaw;
    @Bindable
    protected String mSubTitle;
    @Bindable
    protected View.OnClickListener mClickListener;
    /**
     * Each view field is final and assigned once in the constructor, so code holding the binding
     * reaches the views directly without looking them up.
     */
    @NonNull
    public final LinearLayout addEmptyProduct;
    @NonNull
    public final ImageView accentIcon;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final MaterialCardView addProductBtn;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout bottomToolbar;
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final EditText etDes;
    @NonNull
    public final EditText etTitle;
    @NonNull
    public final FrameLayout fakeKeyboardExtraContainer;
    @NonNull
    public final LinearLayout fakeKeyboardView;
    @NonNull
    public final LinearLayout inputToolbar;
    @NonNull
    public final KeyBoardLayout keyboardLayout;
    @NonNull
    public final FrameLayout listModeSwitchContainer;
    @NonNull
    public final LinearLayout toolbarLayout;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView centerIcon;
    @NonNull
    public final ImageView emotionView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final TextView submitView;
    @NonNull
    public final LinearLayout toolbar;

    /**
     * _localFieldCount is the number of observable slots passed to ViewDataBinding; the subclass
     * passes 0 because this layout watches no observables. The views must arrive in exactly this
     * parameter order, since each is stored into the field of the same position.
     */
    protected CreateAnythingListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout addEmptyProduct
        , ImageView accentIcon
        , ProgressBar loadingBar
        , TextView actionText
        , MaterialCardView addProductBtn
        , LinearLayout contentLayout
        , LinearLayout bottomToolbar
        , ImageView closeView
        , EditText etDes
        , EditText etTitle
        , FrameLayout fakeKeyboardExtraContainer
        , LinearLayout fakeKeyboardView
        , LinearLayout inputToolbar
        , KeyBoardLayout keyboardLayout
        , FrameLayout listModeSwitchContainer
        , LinearLayout toolbarLayout
        , ImageView leftIcon
        , ImageView centerIcon
        , ImageView emotionView
        , RecyclerView recyclerView
        , NestedScrollView scrollView
        , TextView submitView
        , LinearLayout toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addEmptyProduct = addEmptyProduct;
        this.accentIcon = accentIcon;
        this.loadingBar = loadingBar;
        this.actionText = actionText;
        this.addProductBtn = addProductBtn;
        this.contentLayout = contentLayout;
        this.bottomToolbar = bottomToolbar;
        this.closeView = closeView;
        this.etDes = etDes;
        this.etTitle = etTitle;
        this.fakeKeyboardExtraContainer = fakeKeyboardExtraContainer;
        this.fakeKeyboardView = fakeKeyboardView;
        this.inputToolbar = inputToolbar;
        this.keyboardLayout = keyboardLayout;
        this.listModeSwitchContainer = listModeSwitchContainer;
        this.toolbarLayout = toolbarLayout;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.emotionView = emotionView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.submitView = submitView;
        this.toolbar = toolbar;
    }
    /**
     * In the subclass, the value becomes the text of submitView, and setting it schedules a
     * rebind.
     */
    public abstract void setSubTitle(@Nullable String SubTitle);
    /**
     * The subclass's setVariable routes variable id 50 to this setter.
     */
    public abstract void setClickListenerValue(@Nullable View.OnClickListener ClickListener);
}
