package com.braritro.market.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.FeedReply;

/**
 * A reply in a user's list: the reply with the replies to it, and, when the list shows the
 * feeds they belong to, a line naming that feed.
 */
public class UserReplyViewHolder extends MultiFeedReplyViewHolder {

    private final boolean mShowSource;
    private final Activity mActivity;

    public UserReplyViewHolder(boolean showSource, Activity activity, View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
        mShowSource = showSource;
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void bindData(FeedReply reply) {
        super.bindData(reply);
        TextView source = itemView.findViewById(R.id.reply_source);
        source.setVisibility(mShowSource ? View.VISIBLE : View.GONE);
        source.setText(getContext().getString(R.string.str_reply_source, reply.getFeedId()));
    }
}
