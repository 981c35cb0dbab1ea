/*
 * Binds a feed to a v8 list row: the constructor looks up the six views once, and bindData fills
 * them for each feed. Subclasses change only the title through getTitleText, as the question and
 * answer rows do.
 */
package com.braritro.market.viewholder.v8;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.imageloader.ImageLoader;
import com.braritro.market.model.Feed;
import com.braritro.market.util.DateUtils;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.OnItemClickListener;

/**
 * A feed row of the v8 lists: the author with the time, the title when the feed has one, the text
 * and the counts of likes, replies and pictures.
 */
public class FeedViewHolderV8 extends GenericBindHolder<ViewDataBinding, Feed> {

    private final ImageView avatarView;
    private final TextView userNameView;
    private final TextView timeView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView infoView;

    public FeedViewHolderV8(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
        avatarView = itemView.findViewById(R.id.feed_avatar);
        userNameView = itemView.findViewById(R.id.feed_user_name);
        timeView = itemView.findViewById(R.id.feed_time);
        titleView = itemView.findViewById(R.id.feed_title);
        messageView = itemView.findViewById(R.id.feed_message);
        infoView = itemView.findViewById(R.id.feed_info);
    }

    /** The title line: the feed's title, empty for a feed without one. */
    protected CharSequence getTitleText(Feed feed) {
        return feed.getMessageTitle();
    }

    @Override
    public void bindData(Feed feed) {
        userNameView.setText(feed.getUserName());
        // A feed without a dateline shows no time.
        timeView.setText(feed.getDateline() == null ? null : DateUtils.getTimeDescription(getContext(), feed.getDateline()));
        CharSequence title = getTitleText(feed);
        titleView.setText(title);
        // The title row is hidden whenever the title text is null or empty.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // The message is parsed as HTML, so its markup becomes styled text; a null message clears
        // the view.
        messageView.setText(feed.getMessage() == null ? null : Html.fromHtml(feed.getMessage()));
        int pictures = feed.getPicArray() == null ? 0 : feed.getPicArray().size();
        // The counts fill str_feed_row_info in the order likes, replies, pictures. With 5 likes, 2
        // replies and a picture array of 3, the arguments are 5, 2 and 3; a null array counts as
        // 0.
        infoView.setText(getContext().getString(R.string.str_feed_row_info, feed.getLikeNum(), feed.getReplyNum(), pictures));
        ImageLoader.getInstance().displayImage(getContext(), feed.getUserAvatar(), avatarView, R.drawable.ic_avatar_placeholder_48dp);
    }
}
