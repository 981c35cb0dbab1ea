package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the item_chating_user layout, a message of the other user in a conversation: the
 * same views and variables as item_chating_mine's (the sender's avatar and the text in its bubble,
 * with its links; the avatar goes to the click listener).
 */
public class ItemChatingUserBinding extends ItemChatingMineBinding {

    /** The bubble around the text and the picture (message_view). */
    @NonNull
    public final View bubbleLayout;

    public ItemChatingUserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        bubbleLayout = messageView;
    }

    /** The row's click handler (the avatar and the picture). */
    public void setHandler(@Nullable View.OnClickListener handler) {
        setClickListener(handler);
    }

    public void setHasPic(boolean hasPic) {
        setShowPic(hasPic);
    }
}
