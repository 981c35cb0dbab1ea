/*
 * Binds one reply entity into a row's views and turns taps on the like count into a like or unlike
 * request whose result is posted on the EventBus. The constructor looks up the views once and
 * registers the holder for the clicks it handles. bindData, reached through GenericBindHolder's
 * bindTo chain, fills the views from the reply that getData() then returns. onClick and
 * onLongClick both read that stored reply, so they act on whatever was bound last. A subclass can
 * call bindReplyRows after bindData to refill the nested rows that bindData clears and hides.
 */
package com.braritro.market.viewholder;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.braritro.market.R;
import com.braritro.market.event.ReplyLikeEvent;
import com.braritro.market.imageloader.ImageLoader;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.FeedReply;
import com.braritro.market.util.ContextUtils;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.feed.FeedAdapter;
import com.braritro.market.view.feed.FeedReplyItemDialog;
import com.braritro.market.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * A reply row: its author and time, its text and like count. A click on the count likes or
 * unlikes it (the lists follow through a ReplyLikeEvent), a long press opens its menu.
 */
public class FeedReplyViewHolder extends GenericBindHolder<ViewDataBinding, FeedReply> {

    private final FeedAdapter mFeedAdapter;
    private final ImageView mAvatarView;
    private final TextView mUserNameView;
    private final TextView mTimeView;
    private final TextView mMessageView;
    private final TextView mLikeView;
    /**
     * Container of the nested reply rows: bindData empties and hides it, and bindReplyRows refills
     * and shows it.
     */
    protected final LinearLayout mReplyRowsView;

    public FeedReplyViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener, FeedAdapter feedAdapter) {
        super(itemView, component, listener);
        mFeedAdapter = feedAdapter;
        mAvatarView = itemView.findViewById(R.id.reply_avatar);
        mUserNameView = itemView.findViewById(R.id.reply_user_name);
        mTimeView = itemView.findViewById(R.id.reply_time);
        mMessageView = itemView.findViewById(R.id.reply_message);
        mLikeView = itemView.findViewById(R.id.reply_like);
        mReplyRowsView = itemView.findViewById(R.id.reply_rows);
        // The like count sends its clicks to onClick here. Any other view that reaches onClick
        // falls through to the base class.
        mLikeView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public FeedAdapter getFeedAdapter() {
        return mFeedAdapter;
    }

    @Override
    public void bindData(FeedReply reply) {
        mUserNameView.setText(reply.getUserName());
        // A null dateline or message leaves the text empty instead of passing null to the
        // formatter or the HTML parser.
        mTimeView.setText(reply.getDateline() == null ? null : DateUtils.getTimeDescription(getContext(), reply.getDateline()));
        mMessageView.setText(reply.getMessage() == null ? null : Html.fromHtml(reply.getMessage()));
        mLikeView.setText(getContext().getString(R.string.str_reply_like_count, reply.getLikeNum()));
        // The selected state mirrors whether the current user has liked the reply.
        mLikeView.setSelected(reply.hasLike());
        ImageLoader.getInstance().displayImage(getContext(), reply.getUserAvatar(), mAvatarView, R.drawable.ic_avatar_placeholder_48dp);
        // Holders are recycled, so rows left from an earlier reply are removed here. Without this
        // they would show under this one.
        mReplyRowsView.removeAllViews();
        mReplyRowsView.setVisibility(View.GONE);
    }

    /** Shows the replies to this reply under it, each as "name: text". */
    protected void bindReplyRows(FeedReply reply) {
        // Views are cleared before the empty check, so a reply with no nested rows leaves the
        // container empty and still hidden from bindData.
        mReplyRowsView.removeAllViews();
        if (reply.getReplyRows() == null || reply.getReplyRows().isEmpty()) return;
        mReplyRowsView.setVisibility(View.VISIBLE);
        for (FeedReply row : reply.getReplyRows()) {
            // The row is inflated with attachToRoot false and added by hand. Each bind inflates
            // fresh rows for every nested reply.
            TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_feed_reply_row, mReplyRowsView, false);
            text.setText(getContext().getString(R.string.str_reply_row, row.getUserName(),
                    row.getMessage() == null ? "" : Html.fromHtml(row.getMessage())));
            mReplyRowsView.addView(text);
        }
    }

    @Override
    public void onClick(View view) {
        final FeedReply reply = getData();
        // Acts only when a reply is bound. Other views go to the base handler.
        if (view == mLikeView && reply != null) {
            if (!ActionManager.checkLogin(getContext())) return;
            // The request flips the current state: when hasLike() is true, unlikeReply is sent and
            // the event carries like=false. The callback does not touch this row's views. The
            // result's data is parsed as an integer for the event, and any error is shown as a
            // toast.
            final boolean like = !reply.hasLike();
            (like ? ApiManager.getInstance().likeReply(reply.getId()) : ApiManager.getInstance().unlikeReply(reply.getId()))
                    .compose(RxUtils.applyIOSchedulers())
                    .map(RxUtils.checkResult())
                    .subscribe(result -> EventBus.getDefault().post(new ReplyLikeEvent(reply.getId(),
                                    Integer.parseInt(result.getData()), like, reply.getParentReplyId())),
                            error -> ToastUtils.showError(getContext(), error));
        } else {
            super.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false with nothing bound, so the long press is not consumed.
        if (getData() == null) return false;
        FragmentActivity activity = ContextUtils.getFragmentActivity(getContext());
        // Opens the reply's item dialog with the bound reply and an empty String array, and
        // consumes the long press.
        FeedReplyItemDialog.newInstance(getData(), new String[0]).show(activity.getSupportFragmentManager(), null);
        return true;
    }
}
