/*
 * Puts the reply count of the album given at construction into the row's TextView through
 * str_reply_title_count. bindData ignores its argument, so each bind shows that album's count at
 * that moment.
 */
package com.braritro.market.viewholder;

import android.view.View;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.model.Album;

/** The title over an album's replies, with their count. */
public class AlbumReplyTitleViewHolder extends DataBindingViewHolder {
    private final Album album;

    public AlbumReplyTitleViewHolder(View itemView, Album album, OnItemClickListener listener) {
        super(itemView, null, listener);
        this.album = album;
    }

    @Override
    public void bindData(Object data) {
        ((TextView) itemView).setText(getContext().getString(R.string.str_reply_title_count, album.getReplyNum()));
    }
}
