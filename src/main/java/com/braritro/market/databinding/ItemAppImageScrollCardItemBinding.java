/*
 * Binds one entry of a scrolling image card: seven views held as public final fields, and a
 * bindable item of type AppCardViewHolder. A subclass passes the mapped views to the constructor
 * and implements setItem. getItem returns the stored field unchanged.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.viewholder.AppCardViewHolder;
import com.braritro.market.widget.ActionButton;

public abstract class ItemAppImageScrollCardItemBinding extends ViewDataBinding {
    @NonNull
    public final ActionButton actionButton;
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final View overlayView;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;

    /**
     * Only a subclass setItem writes this field. getItem may return null before that.
     */
    @Bindable
    protected AppCardViewHolder item;

    /**
     * Each parameter is stored in the field of the same name. The two ImageViews and three
     * TextViews share types, so the order cannot be checked by the compiler.
     */
    protected ItemAppImageScrollCardItemBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ActionButton actionButton, ImageView firstImage,
            ImageView secondImage, TextView firstText, View overlayView, TextView secondText,
            TextView thirdText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstText = firstText;
        this.overlayView = overlayView;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Nullable
    public AppCardViewHolder getItem() {
        return item;
    }

    /**
     * Implementations store the item for later binding of these views.
     */
    public abstract void setItem(@Nullable AppCardViewHolder item);

}
