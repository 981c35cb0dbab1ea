package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.FeedGoods;

/**
 * Binding of the share_good_dialog layout, which offers to share goods whose link is on the
 * clipboard: the goods' title (set as the goods is bound), cancel and share.
 */
public class ShareGoodDialogBinding extends ViewsOnlyBinding {
    @NonNull public final TextView goodsTitleView;
    @NonNull public final TextView cancelButton;
    @NonNull public final TextView priceText;
    @Nullable private FeedGoods mGoods;

    public ShareGoodDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        goodsTitleView = root.findViewById(R.id.goodsTitleView);
        cancelButton = root.findViewById(R.id.cancelButton);
        priceText = root.findViewById(R.id.priceText);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public FeedGoods getGoods() {
        return mGoods;
    }

    public void setGoods(@Nullable FeedGoods goods) {
        mGoods = goods;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        goodsTitleView.setText(mGoods == null ? "正在读取好物…" : mGoods.getTitle());
    }
}
