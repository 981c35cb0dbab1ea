/*
 * An answer row reuses the whole feed row and changes only its title line.
 */
package com.braritro.market.viewholder.v8;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Feed;
import com.braritro.market.viewholder.OnItemClickListener;

/** An answer row: the question it answers as its title. */
public class AnswerViewHolder extends FeedViewHolderV8 {

    public AnswerViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
    }

    @Override
    protected CharSequence getTitleText(Feed feed) {
        // The question's title goes into the str_feed_answer_title string, so the title line is
        // built from that format rather than shown bare.
        return getContext().getString(R.string.str_feed_answer_title, feed.getMessageTitle());
    }
}
