/*
 * Holds the views of a goods-list row and two bindable variables: a FunThings item and a click
 * listener. The views arrive through the protected constructor and are stored as public final
 * fields. ItemAddToGoodsListBindingImpl implements both setters, storing the value and scheduling
 * a rebind. getFunThings returns the stored item as is, which may be null.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.FunThings;
import com.dinuscxj.ellipsize.EllipsizeTextView;

public abstract class ItemAddToGoodsListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final EllipsizeTextView titleText;

    /**
     * Written only by the subclass setter. A later rebind reads it to fill the cover image and
     * title.
     */
    @Bindable
    protected FunThings funThings;
    @Bindable
    protected View.OnClickListener onClickListener;

    /**
     * Each view is stored in the field of the same name, so callers must pass the views in this
     * exact order.
     */
    protected ItemAddToGoodsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout container, CheckBox checkBox, ImageView coverImage,
            EllipsizeTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.checkBox = checkBox;
        this.coverImage = coverImage;
        this.titleText = titleText;
    }

    public abstract void setFunThings(@Nullable FunThings funThings);

    @Nullable
    public FunThings getFunThings() {
        return funThings;
    }

    public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

}
