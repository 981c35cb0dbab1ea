/*
 * A question row reuses the whole feed row and changes only its title line.
 */
package com.braritro.market.viewholder.v8;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Feed;
import com.braritro.market.viewholder.OnItemClickListener;

/** A question row: the question as its title. */
public class QuestionViewHolder extends FeedViewHolderV8 {

    public QuestionViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
    }

    @Override
    protected CharSequence getTitleText(Feed feed) {
        // The title goes into the str_feed_question_title string rather than being shown bare.
        return getContext().getString(R.string.str_feed_question_title, feed.getMessageTitle());
    }
}
