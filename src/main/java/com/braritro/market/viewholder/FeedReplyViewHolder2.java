package com.braritro.market.viewholder;

import android.view.View;

import com.braritro.market.image.FragmentImageRequester;
import com.braritro.market.model.FeedReply;
import com.braritro.market.view.album.AlbumActionService;

/** A reply row of the v2 album page: shown and handled as a feed's reply (FeedReplyViewHolder). */
public class FeedReplyViewHolder2 extends DataBindingViewHolder {
    private final FeedReplyViewHolder reply;

    public FeedReplyViewHolder2(View itemView, FragmentImageRequester requester, OnItemClickListener listener,
                                AlbumActionService actionService) {
        super(itemView, null, listener);
        reply = new FeedReplyViewHolder(itemView, null, listener, null);
    }

    @Override
    public void bindTo(Object data) {
        reply.bindTo(data);
    }
}
