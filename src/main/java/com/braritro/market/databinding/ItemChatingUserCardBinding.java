package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of item_chating_user_card, a card that the other user sent: the same views and variables
 * as item_chating_mine_card's.
 */
public class ItemChatingUserCardBinding extends ItemChatingMineCardBinding {

    public ItemChatingUserCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
