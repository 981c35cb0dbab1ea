/*
 * Gives view holder factories a default bind step that passes each item to the holder's bindTo.
 */
package com.braritro.market.widget.multitype;

import androidx.annotation.NonNull;

import com.braritro.market.viewholder.BindingViewHolder;

public abstract class BaseViewHolderFactor<VH extends BindingViewHolder> implements ViewHolderFactor<VH> {

    @Override
    public void onBindViewHolder(@NonNull VH holder, @NonNull Object item) {
        holder.bindTo(item);
    }
}
