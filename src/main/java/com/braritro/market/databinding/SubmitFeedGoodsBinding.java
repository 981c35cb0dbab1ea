/*
 * Declares the typed views of the composer's goods section and three bindable inputs: the goods,
 * the UI config and a click listener. The class is abstract. Its constructor only stores the views
 * a subclass passes in, and the three setters are left for a subclass to implement. The getters
 * return the protected fields those setters are meant to fill. Three more getters return some of
 * the views under other names used by the composer.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.model.FeedGoods;
import com.braritro.market.model.FeedUIConfig;
import com.braritro.market.widget.view.BadBadRatingBar;

/**
 * Binding of the submit_feed_goods layout, the goods part of the post composer: the picked goods
 * (cover, title, price) or the picker, the comment, the rating, the photos and the check boxes;
 * the UI config decides what shows.
 */
public abstract class SubmitFeedGoodsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout pickerLayout;
    @NonNull
    public final CheckBox agreeCheckBox;
    @NonNull
    public final LinearLayout checkBoxContainer;
    @NonNull
    public final ImageView addImageIcon;
    @NonNull
    public final TextView priceLabel;
    @NonNull
    public final TextView linkLabel;
    @NonNull
    public final LinearLayout extraLayout;
    @NonNull
    public final View dividerView;
    /**
     * Also returned by getEditText.
     */
    @NonNull
    public final EditText commentEdit;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final BadBadRatingBar ratingBar;
    @NonNull
    public final TextView ratingLabel;
    @NonNull
    public final RecyclerView imageList;
    /**
     * Also returned by getCloseView.
     */
    @NonNull
    public final ImageView deleteIcon;
    /**
     * Also returned by getTitleView.
     */
    @NonNull
    public final TextView hintText;
    @NonNull
    public final Space spacer;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final CheckBox anonymousCheckBox;

    @Bindable
    protected FeedGoods mGoods;
    @Bindable
    protected FeedUIConfig mUiConfig;
    @Bindable
    protected View.OnClickListener mClickListener;

    /**
     * Views arrive already resolved and are stored in the same order as the parameters.
     * _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed local
     * fields from it.
     */
    protected SubmitFeedGoodsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            LinearLayout pickerLayout, CheckBox agreeCheckBox, LinearLayout checkBoxContainer,
            ImageView addImageIcon, TextView priceLabel, TextView linkLabel, LinearLayout extraLayout,
            View dividerView, EditText commentEdit, RelativeLayout headerLayout, BadBadRatingBar ratingBar,
            TextView ratingLabel, RecyclerView imageList, ImageView deleteIcon, TextView hintText,
            Space spacer, LinearLayout footerLayout, CheckBox anonymousCheckBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pickerLayout = pickerLayout;
        this.agreeCheckBox = agreeCheckBox;
        this.checkBoxContainer = checkBoxContainer;
        this.addImageIcon = addImageIcon;
        this.priceLabel = priceLabel;
        this.linkLabel = linkLabel;
        this.extraLayout = extraLayout;
        this.dividerView = dividerView;
        this.commentEdit = commentEdit;
        this.headerLayout = headerLayout;
        this.ratingBar = ratingBar;
        this.ratingLabel = ratingLabel;
        this.imageList = imageList;
        this.deleteIcon = deleteIcon;
        this.hintText = hintText;
        this.spacer = spacer;
        this.footerLayout = footerLayout;
        this.anonymousCheckBox = anonymousCheckBox;
    }

    /**
     * Abstract: storing the goods and scheduling a rebind is up to the implementing subclass.
     */
    public abstract void setGoods(@Nullable FeedGoods goods);

    @Nullable
    public FeedGoods getGoods() {
        return mGoods;
    }

    public abstract void setUiConfig(@Nullable FeedUIConfig uiConfig);

    @Nullable
    public FeedUIConfig getUiConfig() {
        return mUiConfig;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /** The comment box, which the composer calls editText. */
    public EditText getEditText() {
        // Returns the same instance as commentEdit, so changes through either name affect one
        // view.
        return commentEdit;
    }

    /** The goods title, which the composer calls titleView. */
    public TextView getTitleView() {
        // Returns the hintText field itself; there is no separate title view in this binding.
        return hintText;
    }

    /** The icon that removes the goods, which the composer calls closeView. */
    public ImageView getCloseView() {
        // Same instance as deleteIcon.
        return deleteIcon;
    }
}
