/*
 * Holds the views of a goods card from item_submit_goods_card: the card's FrameLayout root, a
 * spacer and a close image. They are found once, when the binding is built, and the static inflate
 * goes through DataBindingUtil to create the binding.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/** Binding of item_submit_goods_card: a goods card in the article editor, with its close button. */
public class ItemSubmitGoodsCardBinding extends ViewsOnlyBinding {
    @NonNull public final android.widget.FrameLayout cardContainer;
    @NonNull public final android.widget.Space cardSpacer;
    @NonNull public final android.widget.ImageView closeView;

    public ItemSubmitGoodsCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root itself is the card container, so the layout's top view must be a FrameLayout or
        // this cast throws ClassCastException.
        cardContainer = (android.widget.FrameLayout) root;
        cardSpacer = root.findViewById(R.id.card_spacer);
        closeView = root.findViewById(R.id.close_view);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemSubmitGoodsCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_submit_goods_card, root, attachToRoot);
    }
}
