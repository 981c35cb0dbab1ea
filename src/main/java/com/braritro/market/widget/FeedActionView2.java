/*
 * Builds three equally wide text actions in one row. setFeed binds a feed and writes the labels
 * from its counts. onClick tells the actions apart by view identity. A like or unlike request runs
 * through LikeManager on an IO scheduler, and its result is folded back into the feed by
 * FeedLikeEvent, then shown only if the row still holds that feed.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.UserAction;
import com.braritro.market.util.ContextUtils;
import com.braritro.market.util.RxUtils;

import action.LikeManager;

/**
 * The row of a feed's actions in the newer lists: its likes, replies and shares, with their
 * counts. A tap likes or unlikes the feed, opens the reply composer, or shares the feed's text.
 * Disabled, the row shows the counts and takes no clicks.
 */
public class FeedActionView2 extends LinearLayout implements View.OnClickListener {

    /** How an action that is not taken looks: the like's icon (a liked one shows feed_ic_fav_on). */
    public static final ActionStyle likeStyle = new ActionStyle(com.braritro.market.R.drawable.selector_action_liked);

    public static final class ActionStyle {
        public final Integer iconRes;

        ActionStyle(Integer iconRes) {
            this.iconRes = iconRes;
        }
    }

    private final TextView mLikeView;
    private final TextView mReplyView;
    private final TextView mShareView;
    private Feed mFeed;

    public FeedActionView2(Context context) {
        this(context, null);
    }

    public FeedActionView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLikeView = addAction();
        mReplyView = addAction();
        mShareView = addAction();
    }

    private TextView addAction() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(this);
        // Width 0 with weight 1 gives each of the three actions a third of the row.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setFeed(Feed feed) {
        mFeed = feed;
        // Only a like value of exactly 1 counts as liked, and a feed with no user action counts as
        // not liked.
        boolean liked = feed != null && feed.getUserAction() != null && feed.getUserAction().getLike() == 1;
        // A null feed blanks all three labels. Otherwise each label is its action's word followed
        // by the count, and the like label takes its liked form when liked is true.
        mLikeView.setText(feed == null ? "" : (liked ? "已赞 " : "赞 ") + feed.getLikeNum());
        mReplyView.setText(feed == null ? "" : "回复 " + feed.getReplyNum());
        mShareView.setText(feed == null ? "" : "分享 " + feed.getShareNum());
    }

    @Override
    public void onClick(View view) {
        // The bound feed is captured here so the asynchronous result can later be checked against
        // whatever mFeed holds by then.
        Feed feed = mFeed;
        if (feed == null) return;
        if (view == mLikeView) {
            if (!ActionManager.checkLogin(getContext())) return;
            UserAction action = feed.getUserAction();
            // The tap toggles the state: a feed that is not liked gets a like request, and a liked
            // one gets an unlike request.
            boolean like = action == null || action.getLike() != 1;
            (like ? LikeManager.getInstance().like(feed) : LikeManager.getInstance().unlike(feed))
                    .compose(RxUtils.applyIOSchedulers())
                    .map(RxUtils.checkResult())
                    .subscribe(result -> {
                        // If the row was rebound to another feed while the request ran, the result
                        // is dropped; errors show a toast instead.
                        if (mFeed == feed) setFeed(new FeedLikeEvent(feed.getId(), like, result.getData()).handleEvent(feed));
                    }, error -> ToastUtils.showError(getContext(), error));
        } else if (view == mReplyView) {
            if (!ActionManager.checkLogin(getContext())) return;
            ActionManager.replyFeed(ContextUtils.getActivity(getContext()), feed.getId(), feed.getUserName());
        } else if (view == mShareView) {
            // The message holds HTML, so it is reduced to plain text before sharing, and a null
            // message shares an empty string.
            String text = feed.getMessage() == null ? "" : Html.fromHtml(feed.getMessage()).toString();
            ActionManager.shareText(getContext(), feed.getUserName(), text);
        }
    }

    public Feed getFeed() {
        return mFeed;
    }

    public void setActionEnabled(boolean enabled) {
        for (TextView view : new TextView[]{mLikeView, mReplyView, mShareView}) view.setEnabled(enabled);
    }

    public TextView getLikeView() {
        return mLikeView;
    }

    public TextView getReplyView() {
        return mReplyView;
    }

    public TextView getShareView() {
        return mShareView;
    }
}
