package com.braritro.market.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.model.FeedReply;

/** A reply row with the replies to it shown under it. */
public class MultiFeedReplyViewHolder extends FeedReplyViewHolder {

    public MultiFeedReplyViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener, null);
    }

    @Override
    public void bindData(FeedReply reply) {
        super.bindData(reply);
        bindReplyRows(reply);
    }
}
